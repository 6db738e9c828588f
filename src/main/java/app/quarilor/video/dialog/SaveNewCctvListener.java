/*
 * Click listener that saves the camera entered in the dialog. It reads the name, the id and, when
 * the password checkbox is ticked, the password. It writes them with the adapter's chosen
 * imageType and imageUri under info.rowId, then dismisses the dialog.
 */
package app.quarilor.video.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.garlarel.quarilor.R;

import app.cctv.CctvInfo;
import app.cctv.databinding.DialogCctvInfoBinding;
import app.home.cctv.adapter.CctvListAdapter;

public final class SaveNewCctvListener implements View.OnClickListener {

    public final DialogCctvInfoBinding binding;
    public final CctvListAdapter cctvInfoDialog;
    public final AlertDialog dialog;
    public final CctvInfo info;

    public SaveNewCctvListener(CctvListAdapter dialog, DialogCctvInfoBinding binding, CctvInfo info, AlertDialog alertDialog) {
        this.cctvInfoDialog = dialog;
        this.binding = binding;
        this.info = info;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        EditText etNameDialogCctvInfo = this.binding.etNameDialogCctvInfo;
        String name = etNameDialogCctvInfo.getText().toString();
        EditText etIdDialogCctvInfo = this.binding.etIdDialogCctvInfo;
        String id = etIdDialogCctvInfo.getText().toString();
        CheckBox cbPwDialogCctvInfo = this.binding.cbPwDialogCctvInfo;
        String pw = "";
        int recPw = 0;
        String pw2;
        // Ticked gives the field text and flag 1; unticked gives an empty password and flag 0. An
        // empty password with the box ticked is still accepted.
        if (cbPwDialogCctvInfo.isChecked()) {
            EditText etPwDialogCctvInfo = this.binding.etPwDialogCctvInfo;
            String pw3 = etPwDialogCctvInfo.getText().toString();
            recPw = 1;
            pw2 = pw3;
        } else {
            pw2 = pw;
        }
        // Name is checked before id, so with both empty only the input_name toast appears; either
        // toast leaves the dialog open and saves nothing.
        if (name.length() == 0) {
            Toast.makeText(this.cctvInfoDialog.getContext(), this.cctvInfoDialog.getContext().getString(R.string.input_name), Toast.LENGTH_SHORT).show();
        } else if (id.length() == 0) {
            Toast.makeText(this.cctvInfoDialog.getContext(), this.cctvInfoDialog.getContext().getString(R.string.input_id), Toast.LENGTH_SHORT).show();
        } else {
            this.cctvInfoDialog.repo.updateCctv(this.info.rowId, name, id, pw2, recPw, this.cctvInfoDialog.imageType, this.cctvInfoDialog.imageUri);
            this.dialog.dismiss();
        }
    }
}
