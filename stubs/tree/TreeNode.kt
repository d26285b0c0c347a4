// Stand-in for an HTML document library's node under a shrunk name (library class):
// only the members the app calls.
package tree

/** A node of a document tree; [index] is its place among its parent's children. */
interface TreeNode {
    val parent: TreeNode?
    val index: Int

    fun childCount(): Int

    fun children(): List<TreeNode>

    fun nextSibling(): TreeNode?
}
