// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its RoundRect; only the members the app calls.
package geometry

/** A rectangle with rounded corners; each radius is packed as [CornerRadii] reads it. */
class RoundedRect(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val topLeftRadius: Long,
    val topRightRadius: Long,
    val bottomRightRadius: Long,
    val bottomLeftRadius: Long,
)
