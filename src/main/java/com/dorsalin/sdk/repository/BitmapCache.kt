/*
 * Contract for bitmap caches keyed by URL; the preload callback is optional and reports success as
 * a Boolean.
 */
package com.dorsalin.sdk.repository

import android.graphics.Bitmap

internal interface BitmapCache {
    fun get(url: String): Bitmap?
    fun preload(urls: List<String>, callback: ((success: Boolean) -> Unit)? = null)
    fun has(url: String): Boolean
    fun clearExcept(urls: List<String>)
}
