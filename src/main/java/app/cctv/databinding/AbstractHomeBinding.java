/*
 * Base binding for the home screen: it holds a root layout and the RecyclerView whose adapter the
 * concrete binding refills from a CctvRepository, and leaves setViewModel to that subclass.
 */
package app.cctv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.cctv.viewmodel.CctvRepository;
import com.garlarel.quarilor.HomeActivity;

public abstract class AbstractHomeBinding extends ViewDataBinding {

    public final RelativeLayout rootLayout;
    /**
     * Assigning this field directly skips setViewModel, so no dirty bit is set and the views are
     * not refreshed.
     */
    public CctvRepository viewModel;
    public final RecyclerView recyclerView;

    public abstract void setViewModel(CctvRepository cctvRepository);

    public HomeActivity activity;

    /**
     * Only stores the reference; unlike setViewModel it requests no rebind.
     */
    public void setActivity(HomeActivity activity) {
        this.activity = activity;
    }

    public AbstractHomeBinding(Object bindingComponent, View root, int localFieldCount, RelativeLayout rootLayout, ImageView logoImage, RecyclerView recyclerView, TextView addCctvText, TextView logoText) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
    }

}
