package journey

import android.view.View
import taltenex.JourneyInfoPresenter

/**
 * The journey information toolbar's back tap. The presenter's loadJourneyInfo is its back action:
 * it logs the tap and has the view close.
 */
class JourneyBackFunction(private val presenter: JourneyInfoPresenter) : View.OnClickListener {
    override fun onClick(v: View?) = presenter.loadJourneyInfo()
}
