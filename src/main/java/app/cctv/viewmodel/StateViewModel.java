package app.cctv.viewmodel;

import android.app.Application;

import d.p.o;

/**
 * Holds six toggle flags and two text values shown as UI state.
 */
public final class StateViewModel extends d.p.a {
  public final o<Boolean> toggleOne;
  public final o<Boolean> toggleTwo;
  public final o<Boolean> toggleThree;
  public final o<Boolean> toggleFour;
  public final o<Boolean> toggleFive;
  public final o<Boolean> toggleSix;
  public final o<String> textOne;
  public final o<String> textTwo;
  
  public StateViewModel(Application application) {
    super(application);
    this.toggleOne = new o<>();
    // Toggles one, two, three and five start on; four and six start off.
    this.toggleOne.i(true);
    this.toggleTwo = new o<>();
    this.toggleTwo.i(true);
    this.toggleThree = new o<>();
    this.toggleThree.i(true);
    this.toggleFour = new o<>();
    this.toggleFour.i(false);
    this.toggleFive = new o<>();
    this.toggleFive.i(true);
    this.toggleSix = new o<>();
    this.toggleSix.i(false);
    this.textOne = new o<>();
    // Both texts start as "-" until a real value is set.
    this.textOne.i("-");
    this.textTwo = new o<>();
    this.textTwo.i("-");
  }
}
