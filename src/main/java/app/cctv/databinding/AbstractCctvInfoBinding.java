/*
 * Base binding for the CCTV info layout: it keeps final references to the OK button, cancel button
 * and edit field, plus a view model and an activity that the concrete binding reads. Subclasses
 * implement setViewModel so that a new model marks their bindings dirty.
 */
package app.cctv.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import app.cctv.viewmodel.PrefViewModel;
import com.garlarel.quarilor.CCTVActivity;

public abstract class AbstractCctvInfoBinding extends ViewDataBinding {

    public final Button okButton;
    public final Button cancelButton;
    public final EditText cctvEdit;
    public PrefViewModel viewModel;

    public abstract void setViewModel(PrefViewModel viewModel);

    public CCTVActivity activity;

    public void setActivity(CCTVActivity activity) {
        this.activity = activity;
    }

    public AbstractCctvInfoBinding(Object bindingComponent, View root, int localFieldCount, Button ok, Button cancel, EditText cctvEdit) {
        super(bindingComponent, root, localFieldCount);
        this.okButton = ok;
        this.cancelButton = cancel;
        this.cctvEdit = cctvEdit;
    }

}
