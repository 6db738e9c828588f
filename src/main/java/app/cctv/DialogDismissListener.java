package app.cctv;

import android.view.View;

/**
 * Closes the given dialog on any click.
 */
public final class DialogDismissListener implements View.OnClickListener {

    public DialogDismissListener(d.b.c.h_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    public final d.b.c.h_2 dialog;
}
