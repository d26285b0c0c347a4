// Stand-in for the Kotlin standard library's padStart under a shrunk name:
// only what the app calls.
package ot

object w_2 {
    /** [text] padded at the start with zeros to [length] characters. */
    fun N0(text: String, length: Int): String = text.padStart(length, '0')
}
