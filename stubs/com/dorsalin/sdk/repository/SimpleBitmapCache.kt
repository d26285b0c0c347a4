// A small stand-in for the Dorsalin marketing SDK (com.dorsalin.sdk), which is not served; written
// from the app's calls. Images of inbox messages and content blocks, downloaded into a directory
// of the app's cache, one file per URL.
package com.dorsalin.sdk.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.net.URL
import java.security.MessageDigest
import kotlin.concurrent.thread

internal open class SimpleBitmapCache(context: Context, directory: String) {

    private val dir = File(context.cacheDir, directory).apply { mkdirs() }

    private fun fileFor(url: String): File =
        File(dir, MessageDigest.getInstance("SHA-256").digest(url.toByteArray()).joinToString("") { "%02x".format(it) })

    fun getBitmap(url: String): Bitmap? =
        fileFor(url).takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.path) }

    fun has(url: String): Boolean = fileFor(url).exists()

    /** Downloads on a background thread; [callback] hears whether every URL is now cached. */
    fun preload(urls: List<String>, callback: ((success: Boolean) -> Unit)?) {
        thread {
            val success = urls.map { download(it) }.all { it }
            callback?.invoke(success)
        }
    }

    fun clearExcept(urls: List<String>) {
        val keep = urls.map { fileFor(it).name }.toSet()
        dir.listFiles()?.filter { it.name !in keep }?.forEach { it.delete() }
    }

    private fun download(url: String): Boolean {
        if (has(url)) return true
        val target = fileFor(url)
        return try {
            URL(url).openStream().use { input -> target.outputStream().use { input.copyTo(it) } }
            true
        } catch (e: Exception) {
            target.delete()
            false
        }
    }
}
