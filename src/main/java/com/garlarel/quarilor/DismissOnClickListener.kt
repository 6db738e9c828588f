package com.garlarel.quarilor

import android.app.AlertDialog
import android.view.View

/**
 * Lets a View button close the dialog that contains it; any dismiss listener on that dialog still
 * runs.
 */
class DismissOnClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
