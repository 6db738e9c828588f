/*
 * Closes the androidx AlertDialog given at construction each time the attached view is clicked.
 */
package app.cctv;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogDismissListener implements View.OnClickListener {

    public DialogDismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    public final AlertDialog dialog;
}
