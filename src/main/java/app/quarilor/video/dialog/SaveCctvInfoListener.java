/*
 * Click listener for saving an existing camera's password. It requires a non-empty password, then
 * updates the stored row while keeping info's name, id and image fields. Finally it dismisses the
 * dialog and calls updateCctvAuto with the password.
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

import java.util.Objects;

public final class SaveCctvInfoListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final DialogCctvInfoBinding binding;
    public final CctvListAdapter cctvInfoDialog;
    public final CctvInfo info;

    public SaveCctvInfoListener(CctvListAdapter cctvInfoDialog, DialogCctvInfoBinding binding, CctvInfo info, AlertDialog alertDialog) {
        this.cctvInfoDialog = cctvInfoDialog;
        this.binding = binding;
        this.info = info;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        EditText etPwDialogCctvInfo = this.binding.etPwDialogCctvInfo;
        String pw = etPwDialogCctvInfo.getText().toString();
        // An empty field only shows the input_pw toast; the dialog stays open and nothing is
        // saved.
        if (pw.length() == 0) {
            Toast.makeText(this.cctvInfoDialog.getContext(), this.cctvInfoDialog.getContext().getString(R.string.input_pw), Toast.LENGTH_SHORT).show();
            return;
        }
        CheckBox cbPwDialogCctvInfo = this.binding.cbPwDialogCctvInfo;
        int recPw = cbPwDialogCctvInfo.isChecked() ? 1 : 0;
        // the password is stored only when the checkbox is ticked
        if (recPw == 1) {
            // Unticked, the row gets an empty password and flag 0, yet the typed pw is still
            // passed to updateCctvAuto below.
            this.cctvInfoDialog.repo.updateCctv(this.info.rowId, this.info.name, this.info.id, pw, 1, this.info.image, this.info.imageUri);
        } else {
            this.cctvInfoDialog.repo.updateCctv(this.info.rowId, this.info.name, this.info.id, "", 0, this.info.image, this.info.imageUri);
        }
        this.dialog.dismiss();
        // The last argument is true only when the image type is IMAGE_AUTO and no image URI is
        // stored yet; info.imageUri must be non-null here.
        if (Objects.equals(this.info.image, "IMAGE_AUTO") && this.info.imageUri.length() == 0) {
            this.cctvInfoDialog.repo.updateCctvAuto(this.info.rowId, this.info.id, pw, true);
        } else {
            this.cctvInfoDialog.repo.updateCctvAuto(this.info.rowId, this.info.id, pw, false);
        }
    }
}
