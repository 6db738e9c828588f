/*
 * Connects the camera info dialog layout to its typed view fields. The layout has a title, name,
 * id and password inputs, a password check box, an image radio group with three choices, and
 * cancel and ok buttons. The public constructor maps the inflated hierarchy into a 15-slot array,
 * and the private one casts each slot into the DialogCctvInfoBinding fields. It then tags the root
 * and marks one pending bind. executeBindings only clears that flag, so the dialog binds no data
 * and only exposes its views.
 */
package app.cctv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlarel.quarilor.R;

public class DialogCctvInfoBindingImpl extends DialogCctvInfoBinding {

    /**
     * Ids take slots 1 to 14 because slot 0 is the root; a new view needs both an entry here and a
     * larger count below.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title__dialog_cctv_info, 1);
        sViewsWithIds.put(R.id.ll_id__dialog_cctv_info, 2);
        sViewsWithIds.put(R.id.et_name__dialog_cctv_info, 3);
        sViewsWithIds.put(R.id.et_id__dialog_cctv_info, 4);
        sViewsWithIds.put(R.id.ll_pw__dialog_cctv_info, 5);
        sViewsWithIds.put(R.id.et_pw__dialog_cctv_info, 6);
        sViewsWithIds.put(R.id.cb_pw__dialog_cctv_info, 7);
        sViewsWithIds.put(R.id.ll_image__dialog_cctv_info, 8);
        sViewsWithIds.put(R.id.rg_image__dialog_cctv_info, 9);
        sViewsWithIds.put(R.id.rb_auto__dialog_cctv_info, 10);
        sViewsWithIds.put(R.id.rb_none__dialog_cctv_info, 11);
        sViewsWithIds.put(R.id.rb_pick__dialog_cctv_info, 12);
        sViewsWithIds.put(R.id.bt_cancel__dialog_cctv_info, 13);
        sViewsWithIds.put(R.id.bt_ok__dialog_cctv_info, 14);
    }

    public final LinearLayout rootLayout;
    /**
     * 0x1 means the initial bind is pending and 0 means it has run; -1 is overwritten in the
     * constructor.
     */
    public long dirtyFlags = -1L;

    public DialogCctvInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 15 is the root plus the fourteen mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sViewsWithIds));
    }

    // The views are mapped once and then handed to the superclass constructor
    private DialogCctvInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are grouped by view type in the base constructor's order, not by slot. Buttons
        // 13 and 14 come first, then the check box 7, edit texts 4, 3 and 6, layouts 2, 8 and 5,
        // radio buttons 10, 11 and 12, the group 9 and the title 1. Moving a slot without changing
        // its cast and position here gives a ClassCastException or the wrong view.
        super(bindingComponent, root, 0, (Button) bindings[13], (Button) bindings[14], (CheckBox) bindings[7], (EditText) bindings[4], (EditText) bindings[3], (EditText) bindings[6], (LinearLayout) bindings[2], (LinearLayout) bindings[8], (LinearLayout) bindings[5], (RadioButton) bindings[10], (RadioButton) bindings[11], (RadioButton) bindings[12], (RadioGroup) bindings[9], (TextView) bindings[1]);
        rootLayout = ((LinearLayout) bindings[0]);
        rootLayout.setTag(null);
        // Lets DataBindingUtil.getBinding find this instance from the dialog's root view.
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        // The flag is set before the request so hasPendingBindings already reports true while the
        // pass waits for a frame.
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // With nothing to bind, executing a pass only marks the binding clean.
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
