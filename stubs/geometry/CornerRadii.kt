// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its packed CornerRadius; only the members the app calls.
package geometry

/** A corner's radius packed into a Long (x, then y). */
object CornerRadii {
    fun getX(radius: Long): Float = firstFloat(radius)

    fun getY(radius: Long): Float = secondFloat(radius)
}

object CornerRadiusFactory {
    fun create(x: Float, y: Float): Long = packFloats(x, y)
}
