/*
 * A fixed "Back" child of a group node, reporting kind 4.
 */
package galvavik

class BackNode(parent: GroupNode) : GalvaVikNode(parent, "Back") {

	override val kind: Int get() = 4

}
