// Stand-in for Jetpack Compose's TextDecoration under another name (constants as the copied text-paint code names them).
package app.motion

/** Lines drawn with text: a combination of underline and line-through. */
data class TextDecoration(val mask: Int) {
    /** True when every line of [other] is in this decoration. */
    operator fun contains(other: TextDecoration): Boolean = (mask or other.mask) == mask

    companion object {
        val NONE = TextDecoration(0)
        val UNDERLINE = TextDecoration(1)
        val LINE_THROUGH = TextDecoration(2)
    }
}
