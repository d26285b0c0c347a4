package tasks

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

/**
 * Loads the app's bundled fonts (res/font). Null when the font cannot be loaded.
 */
object FontLoader {
    fun load(fontRes: Int, context: Context): Typeface? = ResourcesCompat.getFont(context, fontRes)

    fun getFont(fontRes: Int, context: Context): Typeface? = load(fontRes, context)

    /** Told when a font requested asynchronously has loaded, or why it could not be. */
    interface FontCallback {
        fun onFontLoaded(typeface: Typeface)

        /** [reason] is one of the FontsContractCompat.FontRequestCallback failure codes. */
        fun onError(reason: Int)
    }
}

fun loadFont(fontRes: Int, context: Context): Typeface? = FontLoader.load(fontRes, context)
