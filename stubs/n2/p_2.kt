// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its TextForegroundStyle; only the members the app calls.
package n2

/** How text is painted: with the packed colour [color], or unspecified. */
class p_2(@JvmField val color: Long) {
    /** This style, or [other] when this one is unspecified. */
    fun b(other: p_2): p_2 = if (color == q_2.c) other else this

    companion object {
        /** Black text. */
        @JvmField
        val a = p_2(0xFF000000L shl 32)
    }
}
