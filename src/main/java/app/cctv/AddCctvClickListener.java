/*
 * Handles the confirm click of a dialog that adds a CCTV entry. When both the name and id fields
 * are non-empty, it inserts a row through the database helper taken from the shared view model,
 * reloads the full list into the view model's cctvList, and dismisses the dialog. When either
 * field is empty, it shows a toast asking for the missing value. The activity, binding and dialog
 * are passed in at construction.
 */
package app.cctv;

import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.cctv.databinding.DialogCctvInfoBinding;
import app.cctv.viewmodel.CctvRepository;

import com.garlarel.quarilor.HomeActivity;
import com.garlarel.quarilor.R;

import java.util.ArrayList;

public final class AddCctvClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        EditText nameEdit = this.binding.etNameDialogCctvInfo;
        String name = nameEdit.getText().toString();
        EditText idEdit = this.binding.etIdDialogCctvInfo;
        String id = idEdit.getText().toString();
        int messageId;
        // Name is checked before id, so with both fields empty only the input_name prompt is
        // shown.
        if (name.length() == 0) {
            messageId = R.string.input_name;
        } else if (id.length() == 0) {
            messageId = R.string.input_id;
        } else {
            CctvRepository viewModel = HomeActivity.getViewModel(this.activity);
            CctvDbHelper dbHelper = viewModel.getDbHelper();
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("id", id);
            // Each new row starts with an empty password, save flag 0, the IMAGE_AUTO image marker
            // and an empty image URI.
            values.put("pw", "");
            values.put("isSaveChecked", 0);
            values.put("image", "IMAGE_AUTO");
            values.put("imageUri", "");
            dbHelper.getWritableDatabase().insert(dbHelper.tableName, (String) null, values);
            String msg = name + " inserted..";
            // The whole list is read back from the database after the insert, so observers of
            // cctvList see the rows as stored rather than a locally appended copy.
            ArrayList<CctvInfo> list = dbHelper.getCctvList();
            viewModel.cctvList.setValue(list);
            this.dialog.dismiss();
            // Returning here skips the toast below, which is reached only in the two empty-field
            // cases.
            return;
        }

        // The dialog stays open so the input can be fixed.
        Toast.makeText(this.activity.getActivity(), HomeActivity.getContext(this.activity).getString(messageId), Toast.LENGTH_SHORT).show();
    }

    public AddCctvClickListener(HomeActivity activity, DialogCctvInfoBinding binding, AlertDialog dialog) {
        this.activity = activity;
        this.binding = binding;
        this.dialog = dialog;
    }

    public final HomeActivity activity;
    public final DialogCctvInfoBinding binding;
    public final AlertDialog dialog;
}
