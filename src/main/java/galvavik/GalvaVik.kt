/*
 * Builds a group under the given root: a BackNode first, then one FacilityNode per map entry, with
 * facilities that have no extra details stored as null.
 */
package galvavik

import core.model.stationDetails.StationFacility

class GalvaVik {
	companion object {
		fun buildTree(header: String, parent: FacilityNode, map: Map<String, StationFacility>): GroupNode {
			val groupNode = GroupNode(parent, header)
			val groupChildren = mutableListOf<TreeNode>(BackNode(groupNode))
			groupChildren.addAll(map.map { (text, facility) -> if (facility.hasNoExtraDetails()) FacilityNode(null, groupNode, text) else FacilityNode(facility, groupNode, text) })
			groupNode.children = groupChildren
			return groupNode
		}
	}
}
