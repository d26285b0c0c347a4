// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its Symbol (shrunk form); only the members the app calls.
package y

/** A named marker value with its ordinal and a code, compared by identity. */
class b_2(val name: String, val ordinal: Int, val code: Int) {
    override fun toString(): String = name
}
