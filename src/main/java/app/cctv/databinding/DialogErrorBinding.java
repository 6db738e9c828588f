/*
 * Inflates and connects the error dialog layout, which has a title and one ok button. inflate
 * builds the hierarchy without attaching it to a parent and returns this binding. The constructors
 * map the views into a three-slot array, pass them to DialogErrorBaseBinding, tag the root and
 * record one pending bind. executeBindings clears that record and does nothing else.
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

public class DialogErrorBinding extends DialogErrorBaseBinding {

    public static DialogErrorBinding inflate(LayoutInflater inflater) {
        // No parent is given and attachToParent is false, so the returned root is unattached. The
        // cast depends on the mapper producing this class for R.layout.dialog_error.
        return (DialogErrorBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_error, null, false, null);
    }

    public static final SparseIntArray sViewsWithIds;

    static {
        // Title takes slot 1 and ok takes slot 2; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title__dialog_error, 1);
        sViewsWithIds.put(R.id.bt_ok__dialog_error, 2);
    }

    public final LinearLayout rootLayout;
    public long dirtyFlags = -1L;

    public DialogErrorBinding(DataBindingComponent bindingComponent, View root) {
        // 3 is the root plus two mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sViewsWithIds));
    }

    // The views are mapped once and then handed to the superclass constructor
    private DialogErrorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 (ok) is passed before slot 1 (title) to match the base constructor's order.
        super(bindingComponent, root, 0, (Button) bindings[2], (TextView) bindings[1]);
        rootLayout = ((LinearLayout) bindings[0]);
        rootLayout.setTag(null);
        // Lets DataBindingUtil.getBinding recover this binding from the root view.
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            // Marks the initial bind pending; hasPendingBindings returns true until
            // executeBindings resets this to 0.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Nothing is observed, so field changes never cause a rebind.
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
