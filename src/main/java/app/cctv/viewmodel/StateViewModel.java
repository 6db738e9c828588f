/*
 * Holds on/off flags and display text for a screen as LiveData, each set to a starting value when
 * the view model is created. The flags cover controls visibility, microphone mute, speaker,
 * recording, a connecting overlay and charging. The battery level and resolution fields hold
 * strings, not numbers. Every field is final and set with setValue, so observers see a defined
 * value from their first subscription.
 */
package app.cctv.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public final class StateViewModel extends AndroidViewModel {
  public final MutableLiveData<Boolean> controlsVisible;
  public final MutableLiveData<Boolean> micMuted;
  public final MutableLiveData<Boolean> speakerOn;
  public final MutableLiveData<Boolean> recording;
  public final MutableLiveData<Boolean> connectingVisible;
  public final MutableLiveData<Boolean> charging;
  public final MutableLiveData<String> batteryLevel;
  public final MutableLiveData<String> resolution;
  
  public StateViewModel(Application application) {
    // setValue requires the main thread, so this constructor must run there.
    super(application);
    this.controlsVisible = new MutableLiveData<>();
    // The controls, the mic mute, the speaker and the connecting overlay start on; recording and
    // charging start off.
    this.controlsVisible.setValue(true);
    this.micMuted = new MutableLiveData<>();
    this.micMuted.setValue(true);
    this.speakerOn = new MutableLiveData<>();
    this.speakerOn.setValue(true);
    this.recording = new MutableLiveData<>();
    this.recording.setValue(false);
    this.connectingVisible = new MutableLiveData<>();
    this.connectingVisible.setValue(true);
    this.charging = new MutableLiveData<>();
    this.charging.setValue(false);
    this.batteryLevel = new MutableLiveData<>();
    // Battery level and resolution start as the string "-" because they are text fields, not
    // numbers.
    this.batteryLevel.setValue("-");
    this.resolution = new MutableLiveData<>();
    this.resolution.setValue("-");
  }
}
