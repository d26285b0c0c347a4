// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its TextUnit helpers; only the members the app calls.
package app.util

/** Packed text units: [S] tells whether one is unspecified (type 0). */
object q0_2 {
    fun S(textUnit: Long): Boolean = (textUnit ushr 32) == 0L
}
