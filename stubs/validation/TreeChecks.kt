// Stand-in for an HTML document library's Validate helper under a shrunk name (library class):
// only the members the app calls.
package validation

import tree.TreeNode

object TreeChecks {
    fun validate(node: TreeNode?) {
        requireNotNull(node) { "Object must not be null" }
    }
}
