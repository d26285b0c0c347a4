// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its PointerInputChange; only the members the app calls.
package input

/**
 * One pointer's change between two input events: where it is and was ([position],
 * [previousPosition], packed as geometry.PackedOffset reads them), whether it is and was pressed,
 * its [type] (1 for touch), and whether a handler has already used it.
 */
class PointerChange(
    val position: Long,
    val previousPosition: Long,
    val pressed: Boolean,
    val previousPressed: Boolean,
    val type: Int,
    private val consumed: Boolean,
) {
    fun isConsumed(): Boolean = consumed
}
