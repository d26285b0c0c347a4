package util

import android.text.SpannableString
import android.text.Spanned
import ui.registration.LinkClickableSpan

/** Makes [text] one link that calls [onClick] when tapped (the text view needs LinkMovementMethod). */
fun addLinks(text: String, onClick: () -> Unit): CharSequence =
    SpannableString(text).apply { setSpan(LinkClickableSpan(onClick), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
