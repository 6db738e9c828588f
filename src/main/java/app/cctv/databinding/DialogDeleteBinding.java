/*
 * Inflates and connects the delete dialog layout. inflate creates the view hierarchy without a
 * parent and returns this binding. The constructors map the title and the two buttons into a
 * four-slot array, hand the buttons to DialogDeleteBaseBinding, tag the root with this binding and
 * mark one pending bind. executeBindings only clears that mark, because the layout has no
 * variables.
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

public class DialogDeleteBinding extends DialogDeleteBaseBinding {

    /**
     * A null parent with attachToParent false adds the root to no view group, so the caller must
     * place it, for example as a dialog's content view. The cast assumes the binding mapper builds
     * this class for R.layout.dialog_delete.
     */
    public static DialogDeleteBinding inflate(LayoutInflater inflater) {
        return (DialogDeleteBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_delete, null, false, null);
    }

    public static final SparseIntArray sViewsWithIds;

    static {
        // Title, cancel and delete take slots 1 to 3; slot 0 is reserved for the root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title__dialog_delete, 1);
        sViewsWithIds.put(R.id.bt_cancel__dialog_delete, 2);
        sViewsWithIds.put(R.id.bt_delete__dialog_delete, 3);
    }

    public final LinearLayout rootLayout;
    public long dirtyFlags = -1L;

    public DialogDeleteBinding(DataBindingComponent bindingComponent, View root) {
        // 4 is the root plus the three mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sViewsWithIds));
    }

    // The views are mapped once and then handed to the superclass constructor
    private DialogDeleteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Cancel (slot 2) and delete (slot 3) come before the title (slot 1) because that is the
        // base constructor's order.
        super(bindingComponent, root, 0, (Button) bindings[2], (Button) bindings[3], (TextView) bindings[1]);
        rootLayout = ((LinearLayout) bindings[0]);
        rootLayout.setTag(null);
        // Makes the binding retrievable from the root view through DataBindingUtil.getBinding.
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        // dirtyFlags is set to 0x1 first so hasPendingBindings stays true until the scheduled pass
        // clears it.
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Returning false means no field change ever triggers a rebind.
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
