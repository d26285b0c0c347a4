/*
 * Bitmap cache for in-app content block images, built on SimpleBitmapCache with its own DIRECTORY
 * value; get delegates to the inherited getBitmap.
 */
package com.dorsalin.sdk.repository

import android.content.Context
import android.graphics.Bitmap

internal class InAppContentBlockBitmapCacheImpl(context: Context) :
    SimpleBitmapCache(context, DIRECTORY),
    BitmapCache {

    override fun get(url: String): Bitmap? {
        return super.getBitmap(url)
    }

    companion object {
        const val DIRECTORY = "exponeasdk_inapp_content_blocks_storage"
    }
}
