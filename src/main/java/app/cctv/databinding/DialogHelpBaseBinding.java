/*
 * Keeps a typed reference to the ok button of the help dialog, assigned once by the subclass
 * constructor.
 */
package app.cctv.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DialogHelpBaseBinding extends ViewDataBinding {

    /**
     * No fields are observed, hence zero; the subclass passes 0 as well.
     */
    public static final int LOCAL_FIELD_COUNT;

    static {
        LOCAL_FIELD_COUNT = 0;
    }

    /**
     * The argument order is the button first, then the title.
     */
    public DialogHelpBaseBinding(Object bindingComponent, View root, int localFieldCount, Button btOk, TextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.btOk = btOk;
    }

    // views
    public final Button btOk;

}
