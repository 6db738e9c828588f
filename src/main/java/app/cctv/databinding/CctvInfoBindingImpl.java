/*
 * Concrete binding that mirrors three LiveData values of a PrefViewModel into two texts, a button
 * and an image. onFieldChange sets one dirty bit per LiveData, setViewModel and the constructor
 * set bits shared by every mask, and executeBindings, queued by requestRebind, takes and clears
 * the flags under the lock, then re-reads, re-registers and writes only what the bits select.
 */
package app.cctv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garlarel.quarilor.R;

import app.quarilor.video.dialog.ViewStateBinder;
import app.cctv.viewmodel.PrefViewModel;

public class CctvInfoBindingImpl extends AbstractCctvInfoBinding {
    /**
     * Slots that mapBindings fills by view id rather than by layout tag: the edit field goes to
     * slot 5 and the OK button to slot 6.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    /**
     * Bits: 1 uId, 2 isOn, 4 uPw, 8 view model replaced, 16 first bind. The constructor replaces
     * the -1 with 16 before the first rebind is requested.
     */
    public long dirtyFlags = -1L;
    public final TextView titleText;
    public final LinearLayout rootLayout;
    public final ImageView cctvImage;
    public final TextView subtitleText;

    static {
        VIEW_IDS.put(R.id.et__cctv, 5);
        VIEW_IDS.put(R.id.bt_ok__cctv, 6);
    }

    public CctvInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: 0 to 4 come from tagged views in the layout, 5 and 6 from VIEW_IDS.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, VIEW_IDS));
    }

    private CctvInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields match the three LiveData indices used in executeBindings; slot 2
        // becomes the cancel button.
        super(bindingComponent, root, 3, (Button) bindings[6], (Button) bindings[2], (EditText) bindings[5]);
        // Clears the binding tag mapBindings used to find each tag-located view; the id-located
        // edit field and OK button are left as they are.
        this.cancelButton.setTag(null);
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.rootLayout = linearLayout;
        linearLayout.setTag(null);
        ImageView imageView = (ImageView) bindings[1];
        this.cctvImage = imageView;
        imageView.setTag(null);
        TextView textView = (TextView) bindings[3];
        this.titleText = textView;
        textView.setTag(null);
        TextView textView2 = (TextView) bindings[4];
        this.subtitleText = textView2;
        textView2.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // 16 is in every executeBindings() mask (25, 26, 28): the first pass writes every view.
            this.dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        String titleValue;
        long flags;
        boolean powerOn;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        PrefViewModel prefViewModel = this.viewModel;
        String subtitleValue = null;
        // 31 is the union of all five bits; with none set no LiveData is read and no view is
        // written.
        if ((flags & 31) != 0) {
            if ((flags & 25) != 0) {
                // A null view model gives a null LiveData, which drops the observer at this index
                // and leaves the value null.
                LiveData uId = prefViewModel != null ? prefViewModel.userId : null;
                updateLiveDataRegistration(0, uId);
                subtitleValue = uId != null ? (String) uId.getValue() : null;
            }
            if ((flags & 26) != 0) {
                LiveData isOn = prefViewModel != null ? prefViewModel.isCctvOn : null;
                updateLiveDataRegistration(1, isOn);
                // safeUnbox turns a null Boolean into false, so a missing value shows the off
                // state.
                powerOn = ViewDataBinding.safeUnbox(isOn != null ? (Boolean) isOn.getValue() : null);
            } else {
                powerOn = false;
            }
            if ((28 & flags) != 0) {
                LiveData uPw = prefViewModel != null ? prefViewModel.userPw : null;
                updateLiveDataRegistration(2, uPw);
                titleValue = uPw != null ? (String) uPw.getValue() : null;
            } else {
                titleValue = null;
            }
            // the id was read first, so both values trade places here
            String str = subtitleValue;
            subtitleValue = titleValue;
            titleValue = str;
        } else {
            titleValue = null;
            powerOn = false;
        }
        // Example: if only isOn changed, flags is 2; 2 & 26 is nonzero but 2 & 25 and 2 & 28 are
        // zero, so only the cancel button and image update and both texts keep their text.
        if ((flags & 26) != 0) {
            ViewStateBinder.applyPowerState(this.cancelButton, powerOn);
            ViewStateBinder.applyPowerState(this.cctvImage, powerOn);
        }
        if ((flags & 25) != 0) {
            // titleText shows the uId value under the uId mask 25; a null value gives empty text.
            this.titleText.setText(titleValue);
        }
        if ((flags & 28) != 0) {
            // subtitleText shows the uPw value under mask 28.
            this.subtitleText.setText(subtitleValue);
        }
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        // Field 0 is uId, 1 is isOn and 2 is uPw, as indexed in executeBindings(). Any other
        // index returns false and marks nothing.
        return i != 0 ? i != 1 ? i != 2 ? false : onChangeUPw((MutableLiveData) obj, i2) : onChangeIsOn((MutableLiveData) obj, i2) : onChangeUId((MutableLiveData) obj, i2);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including the first-bind bit before the first
            // executeBindings.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void setViewModel(PrefViewModel prefViewModel) {
        this.viewModel = prefViewModel;
        synchronized (this) {
            // Bit 8 is in all executeBindings() masks: all three LiveData fields come from the view
            // model and must be re-read.
            this.dirtyFlags |= 8;
        }
        // Notifies listeners of property id 1 before queueing the rebind.
        notifyPropertyChanged(1);
        requestRebind();
    }

    /**
     * Called for local field 0; only a bindType of 0 sets bit 1 and reports the change as handled.
     */
    private boolean onChangeUId(MutableLiveData od, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsOn(MutableLiveData od, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUPw(MutableLiveData od, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

}
