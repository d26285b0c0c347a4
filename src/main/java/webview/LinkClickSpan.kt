package webview

import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/** A link in [textView]'s text; a tap opens [url]. */
class LinkClickSpan(private val textView: TextView, private val url: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        textView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
