/*
 * A tree node in one of two shapes, chosen by its constructor: an entry under a group that holds
 * an optional StationFacility, or a parentless root whose children list is placed in content
 * later.
 */
package galvavik

import core.model.stationDetails.StationFacility

class FacilityNode : GalvaVikNode {

	constructor(facility: StationFacility?, parent: GroupNode, header: String) : super(parent, header) {
		variant = 0
		content = facility
	}

	constructor() : super(null, "") {
		variant = 1
	}

	override val kind: Int
		get() = when (variant) {
			// An entry built with a null facility reports kind 1 and ignores toggleExpanded.
			0 -> if (facility != null) 3 else 1
			else -> 1
		}

	override val facility: StationFacility?
		get() = when (variant) {
			0 -> content as StationFacility?
			else -> null
		}

	override fun toggleExpanded() {
		when (variant) {
			0 -> {
				facility?.let { expanded = !expanded }
			}
		}
	}

	override val children: List<TreeNode>
		get() = when (variant) {
			1 -> (content ?: throw UninitializedPropertyAccessException("lateinit property children has not been initialized")) as List<TreeNode>
			else -> childList
		}

	// 0: facility entry holding its StationFacility, 1: root node whose children list is assigned later
	private val variant: Int
	var content: Any? = null
}
