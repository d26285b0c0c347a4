/*
 * Click handler for the request-assistance screen: caseIndex 0 sends a back press to the
 * presenter, and any other index, negative ones included, asks it to show the summary.
 */
package evletra.callbacks

import android.view.View
import co.uk.peldemex.screen.evletra.RequestAssistanceActivity

class AssistanceClickListener(
    private val activity: RequestAssistanceActivity,
    private val caseIndex: Int
) : View.OnClickListener {
    override fun onClick(_view: View?) {
        val activity = this.activity
        when (caseIndex) {
            0 -> with(activity) {
                presenter.onBackPressed()
            }
            else -> with(activity) {
                presenter.showSummary()
            }
        }
    }
}
