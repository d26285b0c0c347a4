/*
 * Bitmap cache for app inbox message images: get delegates to the inherited
 * SimpleBitmapCache.getBitmap, and preload, has and clearExcept come from that superclass.
 */
package com.dorsalin.sdk.repository

import android.content.Context
import android.graphics.Bitmap

internal class AppInboxMessageBitmapCacheImpl(context: Context) :
    SimpleBitmapCache(context, DIRECTORY),
    BitmapCache {

    override fun get(url: String): Bitmap? {
        return super.getBitmap(url)
    }

    companion object {
        const val DIRECTORY = "exponeasdk_app_inbox_message_storage"
    }
}
