package links

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html

/** Images of HTML text from the app's drawables: an <img src="name"> shows the drawable of that name. */
class LinkClickHandler(private val context: Context) : Html.ImageGetter {
    override fun getDrawable(source: String?): Drawable? {
        val id = context.resources.getIdentifier(source, "drawable", context.packageName)
        if (id == 0) return null
        val drawable = context.getDrawable(id) ?: return null
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return drawable
    }
}
