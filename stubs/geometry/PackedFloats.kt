// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its float-packing helpers; only the members the app calls.
package geometry

/** Two floats packed into a Long: the first in the upper 32 bits, the second in the lower 32. */
internal fun packFloats(first: Float, second: Float): Long =
    (first.toRawBits().toLong() shl 32) or (second.toRawBits().toLong() and 0xFFFFFFFFL)

internal fun firstFloat(packed: Long): Float = Float.fromBits((packed shr 32).toInt())

internal fun secondFloat(packed: Long): Float = Float.fromBits((packed and 0xFFFFFFFFL).toInt())
