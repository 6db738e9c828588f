package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;

import app.cctv.CctvRequestManager;

/**
 * Glide looks this class up by name (with a Context constructor) at start-up; its factory makes
 * every request manager a CctvRequestManager, so Glide.with(...) goes through the app's request
 * classes.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * Only the signature matters for the lookup; the context is not kept.
     */
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Each request manager Glide builds comes from this constructor reference.
        return CctvRequestManager::new;
    }
}
