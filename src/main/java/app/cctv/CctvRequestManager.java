/*
 * Glide request manager that hands out CctvRequestBuilder instead of the base builder. It also
 * turns incoming plain RequestOptions into CctvRequestOptions, so the stored defaults are of the
 * subclass type.
 */
package app.cctv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class CctvRequestManager extends RequestManager {
    public CctvRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public <ResourceType> CctvRequestBuilder<ResourceType> as(Class<ResourceType> clazz) {
        // Each call creates a new builder tied to this manager, which is why the casts in asBitmap
        // and asDrawable hold.
        return new CctvRequestBuilder<>(glide, this, clazz, context);
    }

    /**
     * Applies Glide's Bitmap decode options on top of a Bitmap request.
     */
    public CctvRequestBuilder<Bitmap> asBitmap() {
        return (CctvRequestBuilder<Bitmap>)super.asBitmap();
    }

    public CctvRequestBuilder<Drawable> asDrawable() {
        return (CctvRequestBuilder<Drawable>)this.as(Drawable.class);
    }

    public void setRequestOptions(RequestOptions options) {
        // Options that are already CctvRequestOptions pass through unchanged; any others are
        // copied onto a new CctvRequestOptions instance.
        super.setRequestOptions(!(options instanceof CctvRequestOptions) ? new CctvRequestOptions().applyOptions(options) : options);

    }
}
