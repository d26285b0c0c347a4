/*
 * Holds a list of tree nodes, empty until assigned.
 */
package galvavik

class TreeHolder() {
	var nodes: List<TreeNode> = emptyList()
}
