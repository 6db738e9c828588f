/*
 * Glide request options whose overrides delegate to RequestOptions and cast the result back, so
 * chained option calls keep the CctvRequestOptions type. CctvRequestManager calls applyOptions to
 * copy plain options into a new instance of this class. The casts rely on the superclass returning
 * this object or a clone of it.
 */
package app.cctv;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class CctvRequestOptions extends RequestOptions implements Cloneable {
    public CctvRequestOptions applyOptions(BaseRequestOptions<?> options) {
        // Does the same merge as apply: values set in options overwrite the matching ones here.
        return (CctvRequestOptions)super.apply(options);
    }

    public CctvRequestOptions apply(BaseRequestOptions<?> other) {
        return (CctvRequestOptions)super.apply(other);
    }

    /**
     * Locks these options through the superclass and returns this.
     */
    public CctvRequestOptions lock() {
        super.lock();
        return this;
    }

    /**
     * Locks these options and turns on auto-cloning, so each later change returns a modified copy.
     */
    public CctvRequestOptions autoClone() {
        return (CctvRequestOptions)super.autoClone();
    }

    /**
     * clone copies through the superclass clone, keeping this class.
     */
    public CctvRequestOptions clone() {
        return (CctvRequestOptions)super.clone();
    }

    public CctvRequestOptions decode(Class<?> clazz) {
        return (CctvRequestOptions)super.decode(clazz);
    }

    /**
     * The strategy then holds for every request these options are applied to.
     */
    public CctvRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (CctvRequestOptions)super.diskCacheStrategy(strategy);
    }

    public CctvRequestOptions downsample(DownsampleStrategy transformation) {
        return (CctvRequestOptions)super.downsample(transformation);
    }

    /**
     * Applies a center crop only where the resource type supports it, so other types load without
     * failing.
     */
    public CctvRequestOptions optionalCenterCrop() {
        return (CctvRequestOptions)super.optionalCenterCrop();
    }

    /**
     * Center-inside scales the image down to fit within the target while keeping its aspect ratio,
     * and never scales it up.
     */
    public CctvRequestOptions optionalCenterInside() {
        return (CctvRequestOptions)super.optionalCenterInside();
    }

    /**
     * Fit-center keeps the aspect ratio and may scale up or down so the image fits inside the
     * target.
     */
    public CctvRequestOptions optionalFitCenter() {
        return (CctvRequestOptions)super.optionalFitCenter();
    }

    /**
     * Both sizes are in pixels; Glide's Target.SIZE_ORIGINAL in either one keeps the source size.
     */
    public CctvRequestOptions override(int width, int height) {
        return (CctvRequestOptions)super.override(width, height);
    }

    /**
     * Among waiting requests, higher-priority ones are started first.
     */
    public CctvRequestOptions priority(Priority priority) {
        return (CctvRequestOptions)super.priority(priority);
    }

    /**
     * A later set with the same option replaces this value.
     */
    public <Y> CctvRequestOptions set(Option<Y> option, Y value) {
        return (CctvRequestOptions)super.set(option, value);
    }

    /**
     * Two loads share a cache entry only when their signatures are equal.
     */
    public CctvRequestOptions signature(Key key) {
        return (CctvRequestOptions)super.signature(key);
    }

    /**
     * A value of true keeps the result out of the memory cache for requests using these options.
     */
    public CctvRequestOptions skipMemoryCache(boolean isCacheable) {
        return (CctvRequestOptions)super.skipMemoryCache(isCacheable);
    }

    /**
     * The superclass transform marks the transformation as required.
     */
    public CctvRequestOptions transform(Transformation<Bitmap> transform) {
        return (CctvRequestOptions)super.transform(transform);
    }

    /**
     * Decides whether animated resources may be decoded on Glide's animation executor.
     */
    public CctvRequestOptions useAnimationPool(boolean prevent) {
        return (CctvRequestOptions)super.useAnimationPool(prevent);
    }
}
