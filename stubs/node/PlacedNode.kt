// Stand-ins for Jetpack Compose layout-node internals under other names (not public in the served Compose): only what the copied code uses.
package node

import androidx.compose.ui.layout.AlignmentLine

/** What owns the attached layout nodes (the compose view). */
interface NodeOwner

/** A layout node; [owner] is null until it is attached. */
interface UiNode {
    val owner: NodeOwner?
}

/** The result of measuring a node: its alignment lines by line. */
interface NodeMeasureResult {
    fun alignmentLines(): Map<AlignmentLine, Int>
}

/** A measured node wrapper that places a child wrapper. */
interface PlacedNode {
    var placingChildForAlignment: Boolean

    fun childNode(): PlacedChild?

    fun measureResult(): NodeMeasureResult

    fun placeChildren()
}

/** The wrapped child: its position (packed x and y) and its alignment lines. */
interface PlacedChild {
    var placingForAlignment: Boolean

    fun position(): Long

    fun calculateAlignment(line: AlignmentLine): Int
}
