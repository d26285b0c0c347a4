/*
 * Calls the click callback with the coach id the holder holds when invoked.
 */
package app.seatmap

class CoachOptionClickAction(
    private val holder: CoachOptionAdapter.CoachOptionViewHolder,
    private val onClick: (String) -> Unit
) : () -> Unit {

    override fun invoke() {
        onClick(holder.coach.coachId)
    }
}
