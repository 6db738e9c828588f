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

/**
 * Binding for dialog_cctv_info. It has no view model and no change tracking, and all views come in
 * through the constructor.
 */
public abstract class DialogCctvInfoBinding extends ViewDataBinding {

    public static DialogCctvInfoBinding inflate(LayoutInflater inflater) {
        d.k.c defaultComponent = d.k.e_2.a;
        return (DialogCctvInfoBinding) ViewDataBinding.f(inflater, R.layout.dialog_cctv_info, null, false, null);
    }

    public final Button ok;
    public final Button cancel;
    public final CheckBox autoCheckbox;
    public final EditText nameEdit;
    public final EditText ipEdit;
    public final EditText portEdit;
    public final LinearLayout streamType;
    public final LinearLayout quality;
    public final LinearLayout recordType;
    public final RadioButton radioOn;
    public final RadioButton radioAuto;
    public final RadioButton radioOff;
    public final RadioGroup modeRadiogroup;
    public final TextView titleText;

    /**
     * Arguments map to fields by position: button is ok and button2 is cancel. The EditTexts are
     * name, ip and port. The LinearLayouts are streamType, quality and recordType. The radio
     * buttons are on, auto and off. Same-typed views passed out of order still compile.
     */
    public DialogCctvInfoBinding(Object obj, View view, int i, Button button, Button button2,
                                 CheckBox checkBox, EditText editText, EditText editText2,
                                 EditText editText3, LinearLayout linearLayout,
                                 LinearLayout linearLayout2, LinearLayout linearLayout3,
                                 RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3,
                                 RadioGroup radioGroup, TextView textView) {
        super(obj, view, i);
        this.ok = button;
        this.cancel = button2;
        this.autoCheckbox = checkBox;
        this.nameEdit = editText;
        this.ipEdit = editText2;
        this.portEdit = editText3;
        this.streamType = linearLayout;
        this.quality = linearLayout2;
        this.recordType = linearLayout3;
        this.radioOn = radioButton;
        this.radioAuto = radioButton2;
        this.radioOff = radioButton3;
        this.modeRadiogroup = radioGroup;
        this.titleText = textView;
    }
}
