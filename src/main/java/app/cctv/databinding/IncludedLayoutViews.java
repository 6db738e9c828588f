/*
 * Holds views of an included layout as final fields so callers can reach them without lookups.
 */
package app.cctv.databinding;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class IncludedLayoutViews {
    public final RelativeLayout rootLayout;
    public final LinearLayout headerLayout;
    public final ImageButton playButton;
    public final LinearLayout footer;
    public final TextView title;

    /**
     * Arguments are matched by position: header and footer are both LinearLayouts and subTitle and
     * title both TextViews, so swapping either pair at a call site compiles and stores the wrong
     * view.
     */
    public IncludedLayoutViews(RelativeLayout root, LinearLayout header, ImageButton playButton, LinearLayout footer, ImageView imageView, TextView subTitle, TextView title) {
        this.rootLayout = root;
        this.headerLayout = header;
        this.playButton = playButton;
        this.footer = footer;
        this.title = title;
    }
}
