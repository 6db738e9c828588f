/*
 * Loads a saved id, password and on/off flag from the private SharedPreferences file "prefData"
 * into LiveData when the view model is created. The application context and the preferences object
 * are both lazy. The first getPreferences call in the constructor resolves the context and then
 * opens the file, and later calls reuse the same instance. Observers then read userId, userPw and
 * isCctvOn instead of touching the preferences directly.
 */
package app.cctv.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class PrefViewModel extends AndroidViewModel {
  /**
   * Resolved on first getValue; getPreferences casts the result to SharedPreferences.
   */
  public final Lazy preferences;
  public final Lazy appContext;
  public final MutableLiveData<String> userId;
  public final MutableLiveData<String> userPw;
  public final MutableLiveData<Boolean> isCctvOn;
  
  public final SharedPreferences getPreferences() {
    return (SharedPreferences)this.preferences.getValue();
  }
  
  public PrefViewModel(Application application) {
    super(application);
    // appContext is assigned before preferences because the preferences initializer reads
    // appContext when it first runs.
    this.appContext = LazyKt.lazy(new Function0<Context>() {
      @Override
      public Context invoke() {
        Application app = PrefViewModel.this.getApplication();
        return app.getApplicationContext();
      }
    });
    this.preferences = LazyKt.lazy(new Function0<SharedPreferences>() {
      @Override
      public SharedPreferences invoke() {
        return ((Context)PrefViewModel.this.appContext.getValue()).getSharedPreferences("prefData", Context.MODE_PRIVATE);
      }
    });
    this.userId = new MutableLiveData<>();
    this.userPw = new MutableLiveData<>();
    MutableLiveData<Boolean> cctvOn = new MutableLiveData<>();
    // The first read forces both lazy values, and a missing "prefIsCCTVOn" key gives false.
    // setValue requires the main thread, so this constructor must run there.
    cctvOn.setValue(this.getPreferences().getBoolean("prefIsCCTVOn", false));
    this.isCctvOn = cctvOn;
    String id = this.getPreferences().getString("prefId", "");
    // Falls back to an empty string if the lookup returns null, so userId never holds null.
    if (id == null) {
      id = "";
    }
    
    String pw = this.getPreferences().getString("prefPw", "");
    // The same empty-string fallback applies to the password.
    if (pw == null) {
      pw = "";
    }
    
    this.userId.setValue(id);
    this.userPw.setValue(pw);
  }
}
