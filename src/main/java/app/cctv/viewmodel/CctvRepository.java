package app.cctv.viewmodel;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.cctv.CctvDbHelper;
import app.cctv.CctvInfo;

import com.garlarel.quarilor.VideoActivity;

import java.util.ArrayList;

/**
 * Keeps the saved CCTV list of the database and publishes it again after every change.
 */
public final class CctvRepository extends AndroidViewModel {

  public final MutableLiveData<ArrayList<CctvInfo>> cctvList;
  private final CctvDbHelper dbHelper;

  public CctvRepository(Application application) {
    super(application);
    dbHelper = new CctvDbHelper(application);
    // The list is loaded synchronously, on the thread that creates the view model.
    cctvList = new MutableLiveData<>(dbHelper.getCctvList());
  }

  public final CctvDbHelper getDbHelper() {
    return dbHelper;
  }

  /**
   * Replaces every column of the row whose num matches, then reloads the list.
   */
  public final void updateCctv(int num, String name, String id, String pw, int isSaveChecked, String image, String imageUri) {
    ContentValues values = new ContentValues();
    values.put("name", name);
    values.put("id", id);
    values.put("pw", pw);
    values.put("isSaveChecked", isSaveChecked);
    values.put("image", image);
    values.put("imageUri", imageUri);
    // When no row has this num, nothing changes, yet the list is still reloaded and republished.
    dbHelper.getWritableDatabase().update(dbHelper.tableName, values, "num=?", new String[]{String.valueOf(num)});
    // LiveData.setValue must run on the main thread, so updateCctv has to be called from it.
    cctvList.setValue(dbHelper.getCctvList());
  }

  /**
   * Opens the live view of that camera; started from the application, so it needs a new task.
   */
  public final void updateCctvAuto(int num, String id, String pw, boolean isAutoImgEmpty) {
    Application application = getApplication();
    Intent intent = new Intent(application, VideoActivity.class);
    // Only these four extras are passed; name and image stay in the database.
    intent.putExtra("id", id);
    intent.putExtra("pw", pw);
    intent.putExtra("num", num);
    intent.putExtra("isAutoImgEmpty", isAutoImgEmpty);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    application.startActivity(intent);
  }
}
