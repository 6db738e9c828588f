/*
 * Closes the android.app.AlertDialog given at construction each time the attached view is clicked.
 */
package app.cctv;

import android.app.AlertDialog;
import android.view.View;

public final class AlertDismissListener implements View.OnClickListener {

    public final void onClick(View view) {
        dialog.dismiss();
    }

    public AlertDismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public final AlertDialog dialog;
}
