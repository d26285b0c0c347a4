/*
 * Lets a plain (id, isReturnJourney) lambda serve as the dialog's time-selected listener.
 */
package app.deals.journey

class OtherTimesListenerAdapter (
    private val callback: (Int, Boolean) -> Unit
) : OtherTimesDialog.OnTimeSelectedListener {

    override fun onTimeSelected(selectedId: Int, isReturnJourney: Boolean) {
        callback.invoke(selectedId, isReturnJourney)
    }
}
