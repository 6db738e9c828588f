package app.cctv;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Holds the table of saved CCTVs; each row is a CctvInfo whose rowId is the num column.
 */
public final class CctvDbHelper extends SQLiteOpenHelper {

    /**
     * Other classes use this name in their SQL calls, so the table is renamed in one place only.
     */
    public final String tableName = "cctv";

    public CctvDbHelper(Context context) {
        // Version 1 is what onUpgrade receives as newVersion. onUpgrade leaves the table as it is,
        // so existing databases keep their columns.
        super(context, "cctv.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // isSaveChecked holds 0 or 1; image is IMAGE_AUTO, IMAGE_NONE or IMAGE_PICK.
        db.execSQL("CREATE TABLE " + tableName + " (num INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, id TEXT, pw TEXT, isSaveChecked INTEGER, image TEXT, imageUri TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads every row, ordered by num.
     */
    public final ArrayList<CctvInfo> getCctvList() {
        ArrayList<CctvInfo> list = new ArrayList<>();
        // The column order here is the order the index-based getters below read. Reordering one
        // means reordering the other.
        Cursor cursor = getReadableDatabase().query(tableName, new String[]{"num", "name", "id", "pw", "isSaveChecked", "image", "imageUri"}, null, null, null, null, "num");
        while (cursor.moveToNext()) {
            list.add(new CctvInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6)));
        }
        cursor.close();
        // An empty table gives an empty list, never null.
        return list;
    }
}
