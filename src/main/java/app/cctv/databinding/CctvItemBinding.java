/*
 * Connects the list item layout to its typed view fields and runs a bind cycle that has no
 * variables to bind. The public constructor walks the inflated hierarchy into an array. The
 * private one casts each slot into the fields of CctvItemBaseBinding, tags the root with this
 * binding, marks the binding dirty and requests a rebind. executeBindings only clears the dirty
 * flag, so hasPendingBindings is true only from construction until the first pass runs.
 */
package app.cctv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlarel.quarilor.R;

public class CctvItemBinding extends CctvItemBaseBinding {

    /**
     * Maps each view id to its slot in the mapBindings array; slot 0 holds the root layout, so the
     * ids take 1 to 6.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_image__rv_cctv, 1);
        sViewsWithIds.put(R.id.iv_image__rv_cctv, 2);
        sViewsWithIds.put(R.id.tv_name__rv_cctv, 3);
        sViewsWithIds.put(R.id.bt_delete__rv_cctv, 4);
        sViewsWithIds.put(R.id.bt_edit__rv_cctv, 5);
        sViewsWithIds.put(R.id.bt_connect__rv_cctv, 6);
    }

    public final LinearLayout rootLayout;
    /**
     * Bit 0x1 marks the initial bind as pending and 0 means nothing is pending; the constructor
     * replaces the -1 with 0x1.
     */
    public long dirtyFlags = -1L;

    public CctvItemBinding(DataBindingComponent bindingComponent, View root) {
        // 7 is the array size: the root in slot 0 plus the six mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sViewsWithIds));
    }

    // The views are mapped once and then handed to the superclass constructor
    private CctvItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: connect (slot 6) comes
        // first, then delete (4) and edit (5).
        super(bindingComponent, root, 0, (Button) bindings[6], (Button) bindings[4], (Button) bindings[5], (ConstraintLayout) bindings[1], (ImageView) bindings[2], (TextView) bindings[3]);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        // Storing this under R.id.dataBinding lets DataBindingUtil.getBinding return this instance
        // when given the root view.
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        // Schedules executeBindings for a later frame instead of running it here.
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // No observable fields are registered, so no field change ever asks for a rebind.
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
