package webview

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.text.Html

/**
 * Images of HTML text laid out once already: an <img src="name"> shows the app's drawable of that
 * name. On text of several lines each image is raised by half the extra line spacing, so it sits
 * with its line rather than in the gap below; [padding] pixels are kept on each side of it.
 */
class WebViewHelper(
    private val context: Context,
    private val lineSpacingExtra: Float,
    private val lineCount: Int,
    private val padding: Int
) : Html.ImageGetter {
    override fun getDrawable(source: String?): Drawable? {
        val id = context.resources.getIdentifier(source, "drawable", context.packageName)
        if (id == 0) return null
        val image = context.getDrawable(id) ?: return null
        val raise = if (lineCount > 1) (lineSpacingExtra / 2).toInt() else 0
        val drawable = InsetDrawable(image, padding, 0, padding, raise)
        drawable.setBounds(0, 0, image.intrinsicWidth + 2 * padding, image.intrinsicHeight + raise)
        return drawable
    }
}
