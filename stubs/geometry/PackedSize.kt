// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its packed Size; only the members the app calls.
package geometry

/** A size in pixels packed into a Long (width, then height). */
object PackedSize {
    fun getWidth(size: Long): Float = firstFloat(size)

    fun getHeight(size: Long): Float = secondFloat(size)
}
