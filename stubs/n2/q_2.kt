// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its text style defaults; only the members the app calls.
package n2

/** Defaults of a text style, packed: font size [a] (14 sp), letter spacing [b] (0 sp), background [c] (none). */
object q_2 {
    @JvmField
    val a: Long = textUnit(14f)

    @JvmField
    val b: Long = textUnit(0f)

    @JvmField
    val c: Long = 0x10L

    // A size in sp: type 1 (sp) in the upper 32 bits, the value's bits in the lower.
    internal fun textUnit(sp: Float): Long = (1L shl 32) or (sp.toRawBits().toLong() and 0xFFFFFFFFL)
}
