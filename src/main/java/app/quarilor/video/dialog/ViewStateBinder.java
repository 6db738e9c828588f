/*
 * Static helpers the bindings call to turn a boolean into view state: a highlight colour for text
 * and its top icon, VISIBLE versus GONE, or an on/off icon or label and background. applyTextState
 * and applyPowerState check the view's class and ignore views they do not handle, while
 * applyVisibility accepts any view.
 */
package app.quarilor.video.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garlarel.quarilor.R;

public final class ViewStateBinder {
    /**
     * Only TextViews, Buttons included, change: z true uses colorPrimary and false onBackground87,
     * for the text and for the top compound drawable, index 1 of getCompoundDrawables. Without a
     * top drawable only the text colour changes.
     */
    public static final void applyTextState(View view, boolean z) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Context context = textView.getContext();
            if (z) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                Drawable drawable = textView.getCompoundDrawables()[1];
                if (drawable == null) {
                    return;
                }
                drawable.setTint(ContextCompat.getColor(context, R.color.colorPrimary));
                return;
            }
            textView.setTextColor(ContextCompat.getColor(context, R.color.onBackground87));
            Drawable drawable2 = textView.getCompoundDrawables()[1];
            if (drawable2 == null) {
                return;
            }
            drawable2.setTint(ContextCompat.getColor(context, R.color.onBackground87));
        }
    }

    public static final void applyVisibility(View view, boolean z) {
        // A hidden view is GONE, so it also gives up its layout space.
        view.setVisibility(z ? View.VISIBLE : View.GONE);
    }

    public static final void applyPowerState(View view, boolean z) {
        int i;
        // ImageView is tested first, so an ImageButton gets the icon, while a Button, being a
        // TextView, gets the label and background.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(z ? R.drawable.ic_baseline_videocam_on_24 : R.drawable.ic_baseline_videocam_off_24);
        } else if (view instanceof Button) {
            Button button = (Button) view;
            Context context = button.getContext();
            if (z) {
                button.setText(context.getString(R.string.on));
                i = R.drawable.rounded_rect_background_primary;
            } else {
                button.setText(context.getString(R.string.off));
                i = R.drawable.rounded_rect_background_red;
            }
            button.setBackgroundResource(i);
        }
    }
}
