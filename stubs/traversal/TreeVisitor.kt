// Stand-in for an HTML document library's node visitor under a shrunk name (library class):
// only the members the app calls.
package traversal

import tree.TreeNode

/** Called on entering and on leaving each node of a depth-first walk. */
interface TreeVisitor {
    fun enter(node: TreeNode, depth: Int)

    fun exit(node: TreeNode, depth: Int)
}
