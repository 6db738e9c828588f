package app.cctv.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import d.p.o;

/**
 * Holds the saved ID, password and CCTV on/off state loaded from shared preferences.
 */
public final class PrefViewModel extends d.p.a {
  public final g.b preferences;
  public final g.b appContext;
  public final o<String> userId;
  public final o<String> userPw;
  public final o<Boolean> isCctvOn;
  
  public final SharedPreferences getPreferences() {
    return (SharedPreferences)this.preferences.getValue();
  }
  
  public PrefViewModel(Application application) {
    super(application);
    // Built lazily so the context is fetched only on first use.
    this.appContext = e.d.a.c.a.A(new g.k.a.a<Context>() {
      @Override
      public Context a() {
        Application app = PrefViewModel.this.c;
        return app.getApplicationContext();
      }
    });
    // Depends on the lazy context, so the preferences file opens only on first access.
    this.preferences = e.d.a.c.a.A(new g.k.a.a<SharedPreferences>() {
      @Override
      public SharedPreferences a() {
        return ((Context)PrefViewModel.this.appContext.getValue()).getSharedPreferences("prefData", 0);
      }
    });
    this.userId = new o<>();
    this.userPw = new o<>();
    o<Boolean> cctvOn = new o<>();
    // Defaults to off when the key has never been written.
    cctvOn.i(this.getPreferences().getBoolean("prefIsCCTVOn", false));
    this.isCctvOn = cctvOn;
    String id = this.getPreferences().getString("prefId", "");
    // Turns null into an empty string so observers never see null.
    if (id == null) {
      id = "";
    }
    
    String pw = this.getPreferences().getString("prefPw", "");
    if (pw == null) {
      pw = "";
    }
    
    this.userId.i(id);
    this.userPw.i(pw);
  }
}
