/*
 * Inflates and connects the help dialog layout, which has a title and an ok button. inflate
 * returns this binding around a parentless root. The constructors put the views into a three-slot
 * array, give them to DialogHelpBaseBinding, store the binding on the root and schedule one bind
 * pass. That pass only resets the dirty flag, since no data is bound.
 */
package app.cctv.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlarel.quarilor.R;

public class DialogHelpBinding extends DialogHelpBaseBinding {

    public static DialogHelpBinding inflate(LayoutInflater inflater) {
        // Null parent with attachToParent false leaves the root unattached for the caller to
        // place. The cast relies on R.layout.dialog_help mapping to this class.
        return (DialogHelpBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_help, null, false, null);
    }

    public static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 belongs to the root, so the title is 1 and the ok button is 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title__dialog_help, 1);
        sViewsWithIds.put(R.id.bt_ok__dialog_help, 2);
    }

    public final LinearLayout rootLayout;
    public long dirtyFlags = -1L;

    public DialogHelpBinding(DataBindingComponent bindingComponent, View root) {
        // 3 is the array length: the root plus the title and the button.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sViewsWithIds));
    }

    // The views are mapped once and then handed to the superclass constructor
    private DialogHelpBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Ok (slot 2) precedes the title (slot 1) in the base constructor's parameter list.
        super(bindingComponent, root, 0, (Button) bindings[2], (TextView) bindings[1]);
        rootLayout = ((LinearLayout) bindings[0]);
        rootLayout.setTag(null);
        // Stores this binding on the root so DataBindingUtil.getBinding can return it.
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            // The pending flag is raised before requestRebind so the scheduled pass has work to
            // clear.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // No observed fields, so a field change never schedules a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
}
