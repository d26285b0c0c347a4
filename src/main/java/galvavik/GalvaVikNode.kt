/*
 * Base tree node holding parent and header; by default it has no facility, is never a single
 * child, serves an initially empty child list and ignores toggleExpanded.
 */
package galvavik

import core.model.stationDetails.StationFacility

abstract class GalvaVikNode(
	parentNode: GalvaVikNode?,
	final override val header: String,
) : TreeNode {
	final override fun isExpanded() = expanded

	override fun toggleExpanded() {}

	override fun isSingleChild() = false

	override val facility: StationFacility? get() = null

	override val children: List<TreeNode> get() = childList

	final override val parent: TreeNode? = parentNode

	protected var expanded: Boolean = false

	protected val childList = ArrayList<TreeNode>()
}
