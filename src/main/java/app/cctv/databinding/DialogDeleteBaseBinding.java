/*
 * Keeps typed references to a dialog's cancel and delete buttons, assigned once by the subclass
 * constructor from the mapped views.
 */
package app.cctv.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DialogDeleteBaseBinding extends ViewDataBinding {

    /**
     * The binding observes no fields, so the count is zero and the subclass passes 0.
     */
    public static final int LOCAL_FIELD_COUNT;

    static {
        LOCAL_FIELD_COUNT = 0;
    }

    /**
     * The title view is passed last, after the two buttons.
     */
    public DialogDeleteBaseBinding(Object bindingComponent, View root, int localFieldCount, Button btCancel, Button btDelete, TextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.btCancel = btCancel;
        this.btDelete = btDelete;
    }

    // views
    public final Button btCancel;
    public final Button btDelete;

}
