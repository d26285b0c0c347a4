/*
 * Common contract for tree nodes: kind, header, optional facility, parent, children and expansion
 * state.
 */
package galvavik

import core.model.stationDetails.StationFacility

interface TreeNode {
	val kind: Int
	val header: String
	val facility: StationFacility?
	val parent: TreeNode?
	fun isSingleChild(): Boolean
	fun isExpanded(): Boolean
	fun toggleExpanded()
	val children: List<TreeNode>
}
