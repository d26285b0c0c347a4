package app.html

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import java.net.URL

/**
 * Image getter for HTML shown in [textView]: each <img> gets an empty placeholder at once, the
 * image is downloaded on a background thread, and the text is laid out again when it arrives.
 */
class HtmlCallback(private val textView: TextView) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        val placeholder = LevelListDrawable()
        if (source.isNullOrBlank()) return placeholder
        Thread {
            val bitmap = try {
                URL(source).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            if (bitmap != null) {
                textView.post {
                    val image = BitmapDrawable(textView.resources, bitmap)
                    placeholder.addLevel(1, 1, image)
                    placeholder.setBounds(0, 0, bitmap.width, bitmap.height)
                    placeholder.level = 1
                    // Setting the same text again makes the view measure the new image.
                    textView.text = textView.text
                }
            }
        }.start()
        return placeholder
    }
}
