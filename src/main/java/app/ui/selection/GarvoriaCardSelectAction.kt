/*
 * When invoked, passes the holder's garvoria code, read at that moment, to the callback.
 */
package app.ui.selection

class GarvoriaCardSelectAction(
    val callback: (String) -> Unit,
    val holder: GarvoriaCardAdapter.GarvoriaCardViewHolder
) : () -> Unit {
    override fun invoke() {
        callback(holder.garvoria.code)
    }
}
