/*
 * Glide configuration module that sets default options for every image request: cache everything
 * on disk and stamp each request with a signature taken from the clock.
 */
package com.quanetra.tconews.core.utils

import android.content.Context

import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

@GlideModule
class TCONewsGlideApp : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .signature(ObjectKey(System.currentTimeMillis().toShort()))
        builder.setDefaultRequestOptions(requestOptions)
    }

    /**
     * Turns off reading Glide modules from the manifest.
     */
    override fun isManifestParsingEnabled() = false

}
