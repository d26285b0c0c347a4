// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its packed Offset; only the members the app calls.
package geometry

/** An offset packed into a Long (x, then y). */
object PackedOffset {
    val ZERO: Long = packFloats(0f, 0f)

    fun getX(offset: Long): Float = firstFloat(offset)

    fun getY(offset: Long): Float = secondFloat(offset)

    fun minus(offset: Long, other: Long): Long = packFloats(getX(offset) - getX(other), getY(offset) - getY(other))
}
