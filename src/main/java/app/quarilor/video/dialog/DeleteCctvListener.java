/*
 * Click listener that deletes one camera row from the CCTV table and reloads the full list from
 * the database. It pushes the reloaded list into the repository's cctvList, then closes the
 * dialog.
 */
package app.quarilor.video.dialog;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.cctv.CctvDbHelper;
import app.cctv.CctvInfo;
import app.cctv.viewmodel.CctvRepository;
import app.home.cctv.adapter.CctvListAdapter;

import java.util.ArrayList;

public final class DeleteCctvListener implements View.OnClickListener {

    public final AlertDialog alertDialog;
    public final CctvListAdapter cctvInfoDialog;
    public final int itemPosition;


    public DeleteCctvListener(CctvListAdapter dialog, int position, AlertDialog alertDialog) {
        this.cctvInfoDialog = dialog;
        this.itemPosition = position;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        CctvRepository cctvRepo = this.cctvInfoDialog.repo;
        // itemPosition is compared with the num column; when no row matches, nothing is deleted
        // but the list is still reloaded and the dialog closed.
        int num = this.itemPosition;
        CctvDbHelper dbHelper = cctvRepo.getDbHelper();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.delete(dbHelper.tableName, "num=?", new String[]{String.valueOf(num)});
        // reload the list after the delete
        ArrayList<CctvInfo> list = dbHelper.getCctvList();
        cctvRepo.cctvList.setValue(list);
        this.alertDialog.dismiss();
    }
}
