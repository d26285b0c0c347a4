package co.uk.peldemex.view

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView that shows HTML, with tappable links. Images in the HTML are fetched by the
 * optional image getter.
 */
class HtmlTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var source: String? = null

    /** The HTML last set; assigning it renders it without an image getter. */
    var html: String?
        get() = source
        @JvmName("assignHtml") set(value) = setHtml(value, null)

    @JvmOverloads
    fun setHtml(html: String?, imageGetter: Html.ImageGetter? = null) {
        source = html
        // fromHtml ends paragraphs with line breaks; they are trimmed so no empty line follows.
        text = Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY, imageGetter, null).trimEnd()
        movementMethod = LinkMovementMethod.getInstance()
    }

    fun render(html: String?, imageGetter: Html.ImageGetter?) = setHtml(html, imageGetter)
}
