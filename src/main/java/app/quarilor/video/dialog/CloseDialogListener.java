/*
 * Click listener that closes its AlertDialog on any click, ignoring which view was tapped.
 */
package app.quarilor.video.dialog;

import android.app.AlertDialog;
import android.view.View;

public final class CloseDialogListener implements View.OnClickListener {

    public final AlertDialog dialog;


    public CloseDialogListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
