/*
 * Holds typed references to the views of one list item: connect, delete and edit buttons, an image
 * container, an image and a name label. A concrete subclass finds these views in the inflated
 * layout and passes them to the constructor, which stores each in a final field so callers reach
 * it without a lookup.
 */
package app.cctv.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class CctvItemBaseBinding extends ViewDataBinding {

    /**
     * Zero because this binding observes no fields; the subclass passes the same 0 as
     * localFieldCount.
     */
    public static final int LOCAL_FIELD_COUNT;

    static {
        LOCAL_FIELD_COUNT = 0;
    }

    /**
     * The parameter order (connect, delete, edit, container, image, name) is the order a subclass
     * must cast its mapped views in.
     */
    public CctvItemBaseBinding(Object bindingComponent, View root, int localFieldCount, Button btConnect, Button btDelete, Button btEdit, ConstraintLayout clImage, ImageView ivImage, TextView tvName) {
        super(bindingComponent, root, localFieldCount);
        this.btConnect = btConnect;
        this.btDelete = btDelete;
        this.btEdit = btEdit;
        this.clImage = clImage;
        this.ivImage = ivImage;
        this.tvName = tvName;
    }

    // views
    public final Button btConnect;
    public final Button btDelete;
    public final Button btEdit;
    public final ConstraintLayout clImage;
    public final ImageView ivImage;
    public final TextView tvName;

}
