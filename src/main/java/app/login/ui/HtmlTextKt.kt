/*
 * Shows an HTML string in a classic TextView hosted inside Compose. The content is parsed in
 * legacy mode, and the update block then applies the spans, font, link handling, spacing, colors
 * and size to the view. The view comes from TextViewFactory. The color parameters are resource
 * ids, resolved against the view's resources.
 */
package app.login.ui

import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import uk.co.icectoc.customer.R

@Composable
fun HtmlText(
        content: String,
        modifier: Modifier = Modifier,
        @ColorRes color: Int = R.color.black,
        @ColorRes linkColor: Int = R.color.colorPrimary,
        textSize: TextUnit = 16.sp
) {
    // No remember wraps this call, so the content is parsed again on every recomposition of
    // HtmlText.
    val parsed: Spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)

    // The update block copies parsed into a new SpannableString before adding typeface spans, so
    // parsed itself never gains them and repeated updates start from the same spans.
    AndroidView(
            factory = TextViewFactory,
            modifier = modifier,
            update = { view: TextView ->
                val parsedModified = SpannableString(parsed)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Render bold spans with the bold font
                    parsedModified.getSpans(0, parsedModified.length, StyleSpan::class.java)
                            .forEach {
                                // Only spans whose style is exactly BOLD get the gotham_bold font;
                                // BOLD_ITALIC spans are left as they are. Each new span has the
                                // same start and end as its StyleSpan.
                                if (it.style == Typeface.BOLD) {
                                    parsedModified.setSpan(TypefaceSpan(view.resources.getFont(R.font.gotham_bold)),
                                            parsedModified.getSpanStart(it),
                                            parsedModified.getSpanEnd(it),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            }
                }
                view.text = parsedModified
                view.typeface = view.resources.getFont(R.font.gotham_book)
                view.movementMethod = LinkMovementMethod.getInstance()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On API 29 and above, the simple break strategy is used.
                    view.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
                    // The line height is 1.5 times view.textSize as it stands here, which is
                    // before setTextSize runs below; a view currently at 32 px gets 48 px lines.
                    view.setLineHeight((view.textSize * 1.5f).toInt())
                }
                view.setTextColor(view.resources.getColor(color, null))
                view.setLinkTextColor(view.resources.getColor(linkColor, null))
                view.setTextSize(textSize.value)
            })
}
