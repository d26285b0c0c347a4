// Stand-in for Jetpack Compose's packed size under its shrunk compiled package: width and height as float bits in a Long.
package s1

object Sizes {
    /** Both halves NaN: the size is not known. */
    val UNSPECIFIED: Long = (Float.NaN.toRawBits().toLong() shl 32) or (Float.NaN.toRawBits().toLong() and 0xFFFFFFFFL)

    fun width(size: Long): Float = Float.fromBits((size shr 32).toInt())

    fun height(size: Long): Float = Float.fromBits((size and 0xFFFFFFFFL).toInt())
}
