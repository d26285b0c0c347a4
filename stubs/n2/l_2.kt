// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its paragraph defaults; only the members the app calls.
package n2

/** The default line height of a paragraph: unspecified (type 0, value NaN). */
object l_2 {
    @JvmField
    val a: Long = Float.NaN.toRawBits().toLong() and 0xFFFFFFFFL
}
