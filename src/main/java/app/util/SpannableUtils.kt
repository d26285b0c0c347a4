package app.util

object SpannableUtils {
    /** The opt-in message as one link that calls [onClick]. */
    fun linkify(text: String, onClick: () -> Unit): CharSequence = util.addLinks(text, onClick)
}
