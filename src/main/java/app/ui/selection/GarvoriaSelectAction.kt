package app.ui.selection

/**
 * holder.garvoria is read when the action is invoked, not when it is built, so it returns the
 * garvoria of the holder's latest bind.
 */
class GarvoriaSelectAction(
    val callback: (String) -> Unit,
    val holder: GarvoriaOptionAdapter.GarvoriaOptionViewHolder
): () -> Unit {
    override fun invoke() {
        callback(holder.garvoria.code)
    }
}
