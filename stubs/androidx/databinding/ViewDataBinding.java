// Stand-in for androidx.databinding.ViewDataBinding (the data binding runtime is not served):
// the base of the generated bindings in app/cctv/databinding, with the members they call.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public abstract class ViewDataBinding {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View root;
    private final LiveData<?>[] observed;
    private final Observer<Object>[] observers;
    private LifecycleOwner lifecycleOwner;
    private boolean rebindPending;
    private boolean registering;
    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                rebindPending = false;
            }
            executeBindings();
        }
    };

    @SuppressWarnings("unchecked")
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.observed = new LiveData<?>[localFieldCount];
        this.observers = new Observer[localFieldCount];
    }

    public View getRoot() {
        return root;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Only stores the owner: LiveData observed before keeps its registration, where the
        // library moves each one to the new owner.
        this.lifecycleOwner = lifecycleOwner;
    }

    /** Executes the bindings: writes the changed values into the views. */
    protected abstract void executeBindings();

    /** Whether a binding is pending. */
    public abstract boolean hasPendingBindings();

    /** Field localFieldId (the object observed in that slot) changed; true when views must be rebound. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /**
     * Walks the view tree from root into an array of count slots: the root tagged
     * "layout/<name>_0" to slot 0, a view tagged "binding_N" to slot N, a view whose id is in
     * idsToSlots to its mapped slot.
     */
    protected static Object[] mapBindings(Object bindingComponent, View root, int count, SparseIntArray idsToSlots) {
        Object[] bindings = new Object[count];
        map(root, bindings, idsToSlots);
        return bindings;
    }

    private static void map(View view, Object[] bindings, SparseIntArray idsToSlots) {
        Object tag = view.getTag();
        int slot = -1;
        if (tag instanceof String && ((String) tag).startsWith("layout/") && ((String) tag).endsWith("_0")) {
            slot = 0;
        } else if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            slot = Integer.parseInt(((String) tag).substring("binding_".length()));
        } else if (view.getId() != View.NO_ID) {
            slot = idsToSlots.get(view.getId(), -1);
        }
        if (slot >= 0 && bindings[slot] == null) {
            bindings[slot] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int k = 0; k < group.getChildCount(); k++) {
                map(group.getChildAt(k), bindings, idsToSlots);
            }
        }
    }

    /** Inflates layoutId and returns its binding, made by the app's mapper. */
    protected static ViewDataBinding inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }

    /** Asks for a rebind: one pass of executeBindings() on the main thread, however often it is asked before it runs. */
    protected void requestRebind() {
        synchronized (this) {
            if (rebindPending) {
                return;
            }
            rebindPending = true;
        }
        MAIN.post(rebind);
    }

    /**
     * Observes data as field localFieldId, in place of what that field observed before; a change
     * calls onFieldChange(localFieldId, data, 0) and rebinds when it returns true.
     */
    protected void updateLiveDataRegistration(final int localFieldId, final LiveData<?> data) {
        if (observed[localFieldId] == data) {
            return;
        }
        if (observed[localFieldId] != null) {
            observed[localFieldId].removeObserver(observers[localFieldId]);
        }
        observed[localFieldId] = data;
        observers[localFieldId] = null;
        if (data == null) {
            return;
        }
        Observer<Object> observer = new Observer<Object>() {
            @Override
            public void onChanged(Object value) {
                // the value a LiveData hands over on registration is read by executeBindings() anyway
                if (!registering && onFieldChange(localFieldId, data, 0)) {
                    requestRebind();
                }
            }
        };
        observers[localFieldId] = observer;
        @SuppressWarnings("unchecked")
        LiveData<Object> liveData = (LiveData<Object>) data;
        registering = true;
        try {
            if (lifecycleOwner != null) {
                liveData.observe(lifecycleOwner, observer);
            } else {
                liveData.observeForever(observer);
            }
        } finally {
            registering = false;
        }
    }

    /** Notifies the property listeners of fieldId's change. */
    public void notifyPropertyChanged(int fieldId) {
        // no property listeners are registered on these bindings: nothing to notify
    }

    /** Unboxes a Boolean; null is false. */
    public static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }
}
