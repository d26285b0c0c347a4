package geometry

import androidx.compose.ui.geometry.Offset

/**
 * Reads the two coordinates of an offset packed into a Long: x in the upper 32 bits and y in the
 * lower 32 bits, each holding the bits of a Float.
 */
object DensityUnit {
    val ORIGIN: Offset = Offset.Zero

    fun unpackX(packed: Long): Float = Float.fromBits((packed shr 32).toInt())

    fun unpackY(packed: Long): Float = Float.fromBits((packed and 0xFFFFFFFFL).toInt())

    fun getX(offset: Offset): Float = offset.x

    fun getY(offset: Offset): Float = offset.y
}
