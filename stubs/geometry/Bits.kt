// Stand-in for Jetpack Compose's packed geometry values under other names: two 32-bit halves of a Long.
package geometry

/** An offset packed into a Long: x in the high half, y in the low half, as float bits. */
object OffsetBits {
    fun x(offset: Long): Float = Float.fromBits((offset shr 32).toInt())

    fun y(offset: Long): Float = Float.fromBits((offset and 0xFFFFFFFFL).toInt())
}

/** A size packed into a Long: width in the high half, height in the low half, as float bits. */
object SizeBits {
    fun width(size: Long): Float = Float.fromBits((size shr 32).toInt())

    fun height(size: Long): Float = Float.fromBits((size and 0xFFFFFFFFL).toInt())
}
