// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its node coordinates; only the members the app calls.
package node

/** A layout node's coordinates: [getParent] is the node it is placed in, [child] the node wrapped inside it. */
interface LayoutNode : androidx.compose.ui.layout.LayoutCoordinates {
    val child: LayoutNode?

    fun getParent(): LayoutNode?
}
