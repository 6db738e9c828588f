package app.cctv.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * Holds six toggle flags and two text values shown as UI state.
 */
public final class StateViewModel extends AndroidViewModel {
  public final MutableLiveData<Boolean> toggleOne;
  public final MutableLiveData<Boolean> toggleTwo;
  public final MutableLiveData<Boolean> toggleThree;
  public final MutableLiveData<Boolean> toggleFour;
  public final MutableLiveData<Boolean> toggleFive;
  public final MutableLiveData<Boolean> toggleSix;
  public final MutableLiveData<String> textOne;
  public final MutableLiveData<String> textTwo;
  
  public StateViewModel(Application application) {
    super(application);
    this.toggleOne = new MutableLiveData<>();
    // Toggles one, two, three and five start on; four and six start off.
    this.toggleOne.setValue(true);
    this.toggleTwo = new MutableLiveData<>();
    this.toggleTwo.setValue(true);
    this.toggleThree = new MutableLiveData<>();
    this.toggleThree.setValue(true);
    this.toggleFour = new MutableLiveData<>();
    this.toggleFour.setValue(false);
    this.toggleFive = new MutableLiveData<>();
    this.toggleFive.setValue(true);
    this.toggleSix = new MutableLiveData<>();
    this.toggleSix.setValue(false);
    this.textOne = new MutableLiveData<>();
    // Both texts start as "-" until a real value is set.
    this.textOne.setValue("-");
    this.textTwo = new MutableLiveData<>();
    this.textTwo.setValue("-");
  }
}
