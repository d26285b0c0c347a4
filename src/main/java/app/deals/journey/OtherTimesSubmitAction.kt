package app.deals.journey

class OtherTimesSubmitAction(
    private val fragment: OtherTimesDialog
) : () -> Unit {

    override fun invoke() {
        // Dismisses first; the selection is reported only if one was made.
        fragment.dismiss()

        fragment.selectedId?.let {
            fragment.otherTimesPopUpClickHandler.onTimeSelected(it, fragment.isReturnJourney)
        }
    }

}
