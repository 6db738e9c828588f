/*
 * Glide request builder whose overrides each delegate to RequestBuilder and cast the result back,
 * so a chain of calls keeps the CctvRequestBuilder type. Instances come from
 * CctvRequestManager.as, which passes its Glide instance, itself and its context. The casts rely
 * on the superclass returning this builder or a clone of it.
 */
package app.cctv;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class CctvRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * transcodeClass fixes the resource type the finished request delivers, for example
     * Bitmap.class when created through asBitmap.
     */
    public CctvRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Copies through the superclass clone, keeping this class.
     */
    public CctvRequestBuilder<TranscodeType> clone() {
        return (CctvRequestBuilder<TranscodeType>)super.clone();
    }

    /**
     * Both loaders hand the model to the superclass load, which stores a String and an Object alike.
     */
    public CctvRequestBuilder<TranscodeType> load(Object model) {
        return (CctvRequestBuilder<TranscodeType>)super.load(model);
    }

    /**
     * Glide chooses the loader from the model's class, so a String here goes through the loaders
     * registered for String models.
     */
    public CctvRequestBuilder<TranscodeType> load(String string) {
        return (CctvRequestBuilder<TranscodeType>)super.load(string);
    }

    /**
     * Adds to any listeners already on the request instead of replacing them.
     */
    public CctvRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return (CctvRequestBuilder<TranscodeType>)super.addListener(requestListener);
    }

    /**
     * Applies the options through the superclass apply, keeping this class.
     */
    public CctvRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        return (CctvRequestBuilder<TranscodeType>)super.apply(requestOptions);
    }

    /**
     * Sets the class that the source is decoded into, for example Bitmap.class.
     */
    public CctvRequestBuilder<TranscodeType> decode(Class<?> clazz) {
        return (CctvRequestBuilder<TranscodeType>)super.decode(clazz);
    }

    /**
     * The strategy controls what is written to the disk cache; for example, DiskCacheStrategy.NONE
     * writes nothing.
     */
    public CctvRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (CctvRequestBuilder<TranscodeType>)super.diskCacheStrategy(strategy);
    }

    /**
     * Controls how the source is scaled while being decoded to fit the requested size.
     */
    public CctvRequestBuilder<TranscodeType> downsample(DownsampleStrategy transformation) {
        return (CctvRequestBuilder<TranscodeType>)super.downsample(transformation);
    }

    /**
     * Locks these options through the superclass and returns this.
     */
    public CctvRequestBuilder<TranscodeType> lock() {
        super.lock();
        return this;
    }

    /**
     * Optional transformations are skipped for resource types that have no matching
     * transformation, instead of making the load fail.
     */
    public CctvRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (CctvRequestBuilder<TranscodeType>)super.optionalCenterCrop();
    }

    public CctvRequestBuilder<TranscodeType> optionalCenterInside() {
        return (CctvRequestBuilder<TranscodeType>)super.optionalCenterInside();
    }

    public CctvRequestBuilder<TranscodeType> optionalFitCenter() {
        return (CctvRequestBuilder<TranscodeType>)super.optionalFitCenter();
    }

    /**
     * Fixes the target size in pixels instead of measuring the view; for example, override(200,
     * 100) loads at 200 by 100.
     */
    public CctvRequestBuilder<TranscodeType> override(int width, int height) {
        return (CctvRequestBuilder<TranscodeType>)super.override(width, height);
    }

    /**
     * When several requests are waiting, higher-priority ones are started first.
     */
    public CctvRequestBuilder<TranscodeType> priority(Priority priority) {
        return (CctvRequestBuilder<TranscodeType>)super.priority(priority);
    }

    /**
     * Stores the value under the option; a later set with the same option replaces it.
     */
    public <Y> CctvRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (CctvRequestBuilder<TranscodeType>)super.set(option, value);
    }
    /**
     * The key is mixed into the cache key, so a changed signature makes Glide treat the same model
     * as new data.
     */
    public CctvRequestBuilder<TranscodeType> signature(Key key) {
        return (CctvRequestBuilder<TranscodeType>)super.signature(key);
    }

    /**
     * A value of true makes this load bypass the memory cache.
     */
    public CctvRequestBuilder<TranscodeType> skipMemoryCache(boolean isCacheable) {
        return (CctvRequestBuilder<TranscodeType>)super.skipMemoryCache(isCacheable);
    }

    /**
     * The superclass transform marks the transformation as required.
     */
    public CctvRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transform) {
        return (CctvRequestBuilder<TranscodeType>)super.transform(transform);
    }

    /**
     * Decides whether decoding animated resources may use Glide's separate animation executor.
     */
    public CctvRequestBuilder<TranscodeType> useAnimationPool(boolean prevent) {
        return (CctvRequestBuilder<TranscodeType>)super.useAnimationPool(prevent);
    }
}
