/*
 * Concrete video-screen binding that mirrors eight LiveData values of a StateViewModel into text
 * colours, visibilities, a battery icon and texts. onFieldChange turns a LiveData change into one
 * bit, setViewModel and the constructor set bits present in every mask, and executeBindings,
 * queued by requestRebind, takes and clears the flags under the lock, re-reads and re-registers
 * only the marked LiveData and writes only the views those values drive. The mask on each write
 * shows which LiveData feeds it.
 */
package app.cctv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.garlarel.quarilor.R;

import org.webrtc.SurfaceViewRenderer;

import app.quarilor.video.dialog.ViewStateBinder;
import app.cctv.viewmodel.StateViewModel;

public class VideoBindingImpl extends AbstractVideoBinding {
    /**
     * Slots 10 to 14 are found by view id: the renderer, the animation view and three buttons;
     * slots 0 to 9 come from layout tags.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    /**
     * Bits: 1 controlsVisible, 2 batteryLevel, 4 speakerOn, 8 charging, 16 micMuted, 32
     * recording, 64 connectingVisible, 128 resolution, 256 view model replaced, 512 first
     * full bind.
     */
    public long dirtyFlags = -1L;
    public final RelativeLayout containerLayout;
    public final View indicatorView;

    static {
        VIEW_IDS.put(R.id.svr_remote__video, 10);
        VIEW_IDS.put(R.id.view_anim__video, 11);
        VIEW_IDS.put(R.id.bt_camera__video, 12);
        VIEW_IDS.put(R.id.bt_switch__video, 13);
        VIEW_IDS.put(R.id.bt_rotate__video, 14);
    }

    public VideoBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Fifteen slots, indices 0 to 14.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, VIEW_IDS));
    }

    private VideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Eight local fields, one per LiveData index 0 to 7. Slots 12, 14 and 13 become
        // cameraButton, rotateButton and statusText, the views VIEW_IDS ties to bt_camera__video,
        // bt_rotate__video and bt_switch__video.
        super(bindingComponent, root, 8, (TextView) bindings[12], (TextView) bindings[6], (TextView) bindings[8], (TextView) bindings[14], (TextView) bindings[7], (TextView) bindings[13], (LinearLayout) bindings[3], (RelativeLayout) bindings[9], (SurfaceViewRenderer) bindings[10], (TextView) bindings[4], (TextView) bindings[1], (TextView) bindings[5], (View) bindings[11]);
        // Each tag-located view has its binding tag cleared; the five id-located views are not
        // touched.
        this.fourText.setTag(null);

        this.sevenText.setTag(null);

        this.ipText.setTag(null);

        this.rootLayout.setTag(null);

        this.containerLayout = (RelativeLayout) bindings[0];
        this.containerLayout.setTag(null);

        this.indicatorView = (View) bindings[2];
        this.indicatorView.setTag(null);

        this.cameraLayout.setTag(null);

        this.statusValueText.setTag(null);

        this.networkText.setTag(null);

        this.timeText.setTag(null);

        // Registers this binding on the root so the library can find it from the view.
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // 512 is in every mask of executeBindings(), so the first pass writes every bound view.
            this.dirtyFlags = 512L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        // Each local holds one LiveData value: fourVar controlsVisible, networkTextVar
        // batteryLevel, statusTextVar speakerOn, fourTextVar charging, sevenTextVar_ micMuted,
        // statusValueTextVar recording, rootLayoutVar connectingVisible, sevenTextVar resolution.
        String sevenTextVar;
        boolean fourVar;
        String networkTextVar;
        long dirtyFlagsVar;
        boolean rootLayoutVar;
        boolean statusValueTextVar;
        boolean sevenTextVar_;
        boolean fourTextVar;
        boolean statusTextVar;
        // Reading and clearing in one locked step keeps a change that arrives during this pass for
        // the next pass instead of erasing it.
        synchronized (this) {
            dirtyFlagsVar = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Read once; a setViewModel during this pass sets bit 256 again and requests another pass.
        StateViewModel stateViewModel = this.viewModel;
        // 1023 is all ten bits; when none is set every value keeps its default and no view is
        // written.
        if ((1023 & dirtyFlagsVar) != 0) {
            // Each mask is 768 (512|256) plus one field bit. For example, 769 runs on the first
            // bind, on a new view model, or on a controlsVisible change.
            if ((dirtyFlagsVar & 769) != 0) {
                // A null view model yields a null LiveData, which drops the observer at this
                // index; safeUnbox then gives false for Booleans and Strings stay null.
                LiveData controlsVisible = stateViewModel != null ? stateViewModel.controlsVisible : null;
                updateLiveDataRegistration(0, controlsVisible);
                fourVar = ViewDataBinding.safeUnbox(controlsVisible != null ? (Boolean) controlsVisible.getValue() : null);
            } else {
                fourVar = false;
            }
            // Masks 770 to 896 follow the same pattern for bits 2 to 128.
            if ((dirtyFlagsVar & 770) != 0) {
                LiveData batteryLevel = stateViewModel != null ? stateViewModel.batteryLevel : null;
                updateLiveDataRegistration(1, batteryLevel);
                networkTextVar = batteryLevel != null ? (String) batteryLevel.getValue() : null;
            } else {
                networkTextVar = null;
            }
            if ((dirtyFlagsVar & 772) != 0) {
                LiveData speakerOn = stateViewModel != null ? stateViewModel.speakerOn : null;
                updateLiveDataRegistration(2, speakerOn);
                statusTextVar = ViewDataBinding.safeUnbox(speakerOn != null ? (Boolean) speakerOn.getValue() : null);
            } else {
                statusTextVar = false;
            }
            if ((dirtyFlagsVar & 776) != 0) {
                LiveData charging = stateViewModel != null ? stateViewModel.charging : null;
                updateLiveDataRegistration(3, charging);
                fourTextVar = ViewDataBinding.safeUnbox(charging != null ? (Boolean) charging.getValue() : null);
            } else {
                fourTextVar = false;
            }
            if ((dirtyFlagsVar & 784) != 0) {
                LiveData micMuted = stateViewModel != null ? stateViewModel.micMuted : null;
                updateLiveDataRegistration(4, micMuted);
                sevenTextVar_ = ViewDataBinding.safeUnbox(micMuted != null ? (Boolean) micMuted.getValue() : null);
            } else {
                sevenTextVar_ = false;
            }
            if ((dirtyFlagsVar & 800) != 0) {
                LiveData recording = stateViewModel != null ? stateViewModel.recording : null;
                updateLiveDataRegistration(5, recording);
                statusValueTextVar = ViewDataBinding.safeUnbox(recording != null ? (Boolean) recording.getValue() : null);
            } else {
                statusValueTextVar = false;
            }
            if ((dirtyFlagsVar & 832) != 0) {
                LiveData connectingVisible = stateViewModel != null ? stateViewModel.connectingVisible : null;
                updateLiveDataRegistration(6, connectingVisible);
                rootLayoutVar = ViewDataBinding.safeUnbox(connectingVisible != null ? (Boolean) connectingVisible.getValue() : null);
            } else {
                rootLayoutVar = false;
            }
            if ((dirtyFlagsVar & 896) != 0) {
                LiveData resolution = stateViewModel != null ? stateViewModel.resolution : null;
                updateLiveDataRegistration(7, resolution);
                sevenTextVar = resolution != null ? (String) resolution.getValue() : null;
            } else {
                sevenTextVar = null;
            }
        } else {
            sevenTextVar_ = false;
            networkTextVar = null;
            sevenTextVar = null;
            fourVar = false;
            rootLayoutVar = false;
            statusTextVar = false;
            statusValueTextVar = false;
            fourTextVar = false;
        }
        // speakerOn colours fourText. Example: a speakerOn change alone gives flags 4; of the
        // write masks only 772 matches, so only fourText is restyled.
        if ((dirtyFlagsVar & 772) != 0) {
            ViewStateBinder.applyTextState(this.fourText, statusTextVar);
        }
        // recording drives three things: sevenText's colour and the visibility of
        // indicatorView and networkText.
        if ((dirtyFlagsVar & 800) != 0) {
            ViewStateBinder.applyTextState(this.sevenText, statusValueTextVar);
            ViewStateBinder.applyVisibility(this.indicatorView, statusValueTextVar);
            ViewStateBinder.applyVisibility(this.networkText, statusValueTextVar);
        }
        if ((dirtyFlagsVar & 784) != 0) {
            // micMuted colours ipText.
            ViewStateBinder.applyTextState(this.ipText, sevenTextVar_);
        }
        if ((dirtyFlagsVar & 769) != 0) {
            // controlsVisible shows or removes rootLayout.
            ViewStateBinder.applyVisibility(this.rootLayout, fourVar);
        }
        if ((dirtyFlagsVar & 832) != 0) {
            // connectingVisible shows or removes cameraLayout.
            ViewStateBinder.applyVisibility(this.cameraLayout, rootLayoutVar);
        }
        // charging picks the battery icon drawn at the left of statusValueText; the other three
        // sides get no drawable.
        if ((dirtyFlagsVar & 776) != 0) {
            TextView batteryView = this.statusValueText;
            batteryView.setCompoundDrawablesWithIntrinsicBounds(fourTextVar ? R.drawable.ic_baseline_battery_charging_full_white_24 : R.drawable.ic_baseline_battery_full_white_24, 0, 0, 0);
        }
        if ((dirtyFlagsVar & 770) != 0) {
            // batteryLevel is the text of the same view, under its own mask, so a level change
            // does not reload the icon.
            this.statusValueText.setText(networkTextVar);
        }
        if ((dirtyFlagsVar & 896) != 0) {
            // resolution becomes timeText's text.
            this.timeText.setText(sevenTextVar);
        }
    }

    @Override
    public boolean onFieldChange(int index, Object bindableObj, int bindType) {
        // Index n sets bit 1<<n for n from 0 to 7, as indexed in executeBindings(). An unknown
        // index, or a bindType other than 0, returns false and marks nothing.
        if (index == 0) {
            if (bindType == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
            } else {
                return false;
            }
        } else if (index == 1) {
            if (bindType == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 2;
                }
            } else {
                return false;
            }
        } else if (index == 2) {
            if (bindType == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 4;
                }
            } else {
                return false;
            }
        } else if (index == 3) {
            if (bindType == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 8;
                }
            } else {
                return false;
            }
        } else if (index == 4) {
            if (bindType == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 16;
                }
            } else {
                return false;
            }
        } else if (index == 5) {
            if (bindType == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 32;
                }
            } else {
                return false;
            }
        } else if (index == 6) {
            if (bindType == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 64;
                }
            } else {
                return false;
            }
        } else if (index == 7) {
            if (bindType == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 128;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any of the ten bits is pending.
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void setViewModel(StateViewModel stateViewModel) {
        this.viewModel = stateViewModel;
        synchronized (this) {
            // 256 is in every mask, so all eight LiveData fields are re-read from the new model
            // and re-registered on the next pass.
            this.dirtyFlags |= 256;
        }
        // Notifies listeners of property id 3 before queueing the rebind.
        notifyPropertyChanged(3);
        requestRebind();
    }

}
