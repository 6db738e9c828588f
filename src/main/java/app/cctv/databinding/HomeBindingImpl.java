/*
 * Concrete home-screen binding that watches the repository's cctvList LiveData and pushes each new
 * list into the RecyclerView's adapter and an empty-state text. The constructor marks a first
 * bind, setViewModel and list changes add their own bits, and executeBindings, queued by
 * requestRebind, clears the flags, re-registers the observer and refreshes both views whenever any
 * bit was set.
 */
package app.cctv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.garlarel.quarilor.R;

import java.util.ArrayList;

import app.home.cctv.adapter.CctvListAdapter;
import app.cctv.viewmodel.CctvRepository;

public class HomeBindingImpl extends AbstractHomeBinding {
    /**
     * Slots 3 to 6 are found by view id; slots 0 to 2 come from layout tags.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();
    /**
     * Bits: 1 list changed, 2 view model replaced, 4 first bind. The mask 7 in executeBindings()
     * covers all three.
     */
    public long dirtyFlags = -1;
    public final LinearLayout rootLayout2;
    public final TextView emptyText;

    static {
        VIEW_IDS.put(R.id.iv_logo__home, 3);
        VIEW_IDS.put(R.id.tv_logo__home, 4);
        VIEW_IDS.put(R.id.bt_add_cctv__home, 5);
        VIEW_IDS.put(R.id.tv_add__home, 6);
    }

    public HomeBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, VIEW_IDS));
    }

    private HomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] mapBindings) {
        // One local field, the list LiveData. The view in slot 5, which VIEW_IDS ties to
        // bt_add_cctv__home, is what becomes rootLayout.
        super(bindingComponent, root, 1, (RelativeLayout) mapBindings[5], (ImageView) mapBindings[3], (RecyclerView) mapBindings[1], (TextView) mapBindings[6], (TextView) mapBindings[4]);
        this.rootLayout2 = (LinearLayout) mapBindings[0];
        this.rootLayout2.setTag(null);
        this.emptyText = (TextView) mapBindings[2];
        this.emptyText.setTag(null);
        this.recyclerView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        return i != 0 ? false : onChangeCctvs((MutableLiveData) obj, i2);
    }

    private boolean onChangeCctvs(MutableLiveData od, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CctvRepository cctvRepository = this.viewModel;
        LiveData cctvs = null;
        ArrayList current = null;
        // Any bit leads to a full refresh, so a first bind with no view model unregisters index 0
        // and leaves current null.
        if ((j & 7) != 0) {
            if (cctvRepository != null) {
                cctvs = cctvRepository.cctvList;
            }
            updateLiveDataRegistration(0, cctvs);
            if (cctvs != null) {
                current = (ArrayList) cctvs.getValue();
            }
        }
        if ((j & 7) != 0) {
            View emptyView = this.emptyText;
            ArrayList list = current;
            // A null list leaves the empty text as it was; an empty list shows it and any item
            // hides it. Example: 3 items gives 3 >= 1, so GONE.
            if (list != null) {
                emptyView.setVisibility(list.size() >= 1 ? View.GONE : View.VISIBLE);
            }
            // Only a CctvListAdapter already attached to the RecyclerView gets the list; if none
            // is set yet, this pass skips it and only a later rebind will fill it.
            RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
            if (adapter != null && adapter instanceof CctvListAdapter) {
                ArrayList items = current;
                // The adapter receives the same ArrayList instance the LiveData holds.
                if (items != null) {
                    ((CctvListAdapter) adapter).items = items;
                }
                // Runs even when the list is null, redrawing the adapter's existing items.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setViewModel(CctvRepository cctvRepository) {
        this.viewModel = cctvRepository;
        synchronized (this) {
            // Bit 2 falls inside mask 7, so the next executeBindings reads the new repository's
            // list.
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }
}
