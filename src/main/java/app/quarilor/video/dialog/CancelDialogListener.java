/*
 * Click listener that dismisses the AlertDialog it was built with, whatever view was clicked.
 */
package app.quarilor.video.dialog;

import android.app.AlertDialog;
import android.view.View;

public final class CancelDialogListener implements View.OnClickListener {

    public final AlertDialog dialog;


    public CancelDialogListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
