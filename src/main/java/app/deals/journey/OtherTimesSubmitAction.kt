package app.deals.journey

class OtherTimesSubmitAction(
    private val fragment: OtherTimesDialog
) : () -> Unit {

    override fun invoke() {
        // The dialog's onDismiss reports the selection, only if one was made.
        fragment.dismiss()
    }

}
