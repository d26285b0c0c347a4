package galvavik

class GroupNode(parent: FacilityNode, header: String) : GalvaVikNode(parent, header) {

	/**
	 * Assigned by GalvaVik.buildTree. Reading it earlier throws
	 * UninitializedPropertyAccessException.
	 */
	override lateinit var children: List<TreeNode>

	override val kind: Int get() = nodeType

	override fun isSingleChild() = children.size <= 1

	private val nodeType = 2
}
