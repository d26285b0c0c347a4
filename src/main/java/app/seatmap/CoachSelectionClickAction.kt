/*
 * When invoked, passes the holder's currently bound coach id to the click callback.
 */
package app.seatmap

class CoachSelectionClickAction(
    private val holder: CoachSelectionAdapter.CoachSelectionViewHolder,
    private val onClick: (String) -> Unit
) : () -> Unit {

    override fun invoke() {
        onClick(holder.coach.coachId)
    }
}
