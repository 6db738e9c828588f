/*
 * Abstract binding for the dialog_cctv_info layout: it holds final references to fourteen views
 * and has no variables or LiveData of its own, so everything it shows is set by the caller through
 * those fields. inflate is the entry point that builds the concrete binding.
 */
package app.cctv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.garlarel.quarilor.R;

public abstract class DialogCctvInfoBinding extends ViewDataBinding {

    /**
     * Inflates with no parent, without attaching and with no DataBindingComponent, so the caller
     * must place getRoot() itself. The cast relies on the layout's generated binding extending
     * this class.
     */
    public static DialogCctvInfoBinding inflate(LayoutInflater inflater) {
        return (DialogCctvInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_cctv_info, null, false, null);
    }

    public final Button btCancelDialogCctvInfo;
    public final Button btOkDialogCctvInfo;
    public final CheckBox cbPwDialogCctvInfo;
    public final EditText etIdDialogCctvInfo;
    public final EditText etNameDialogCctvInfo;
    public final EditText etPwDialogCctvInfo;
    public final LinearLayout llIdDialogCctvInfo;
    public final LinearLayout llImageDialogCctvInfo;
    public final LinearLayout llPwDialogCctvInfo;
    public final RadioButton rbAutoDialogCctvInfo;
    public final RadioButton rbNoneDialogCctvInfo;
    public final RadioButton rbPickDialogCctvInfo;
    public final RadioGroup rgImageDialogCctvInfo;
    public final TextView tvTitleDialogCctvInfo;

    /**
     * Arguments map to fields by position, in the order DialogCctvInfoBindingImpl passes the views.
     * Same-typed views passed out of order still compile.
     */
    public DialogCctvInfoBinding(Object obj, View view, int i, Button button, Button button2,
                                 CheckBox checkBox, EditText editText, EditText editText2,
                                 EditText editText3, LinearLayout linearLayout,
                                 LinearLayout linearLayout2, LinearLayout linearLayout3,
                                 RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3,
                                 RadioGroup radioGroup, TextView textView) {
        // i is the local field count, passed through unchanged to ViewDataBinding.
        super(obj, view, i);
        this.btCancelDialogCctvInfo = button;
        this.btOkDialogCctvInfo = button2;
        this.cbPwDialogCctvInfo = checkBox;
        this.etIdDialogCctvInfo = editText;
        this.etNameDialogCctvInfo = editText2;
        this.etPwDialogCctvInfo = editText3;
        this.llIdDialogCctvInfo = linearLayout;
        this.llImageDialogCctvInfo = linearLayout2;
        this.llPwDialogCctvInfo = linearLayout3;
        this.rbAutoDialogCctvInfo = radioButton;
        this.rbNoneDialogCctvInfo = radioButton2;
        this.rbPickDialogCctvInfo = radioButton3;
        this.rgImageDialogCctvInfo = radioGroup;
        this.tvTitleDialogCctvInfo = textView;
    }
}
