/*
 * Shows an empty-journeys message chosen by the "errorType" argument. For the upcoming and past
 * cases, it also reveals a button that asks for journey planning. The request goes to an
 * explicitly assigned callback, or else to a parent fragment that implements ErrorCallback.
 */
package co.uk.peldemex.screen.journeys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.fragment.base.BaseScreenFragment
import co.uk.peldemex.layout.CustomSubmitButton
import selection.FulfilmentFormatter
import uk.co.icectoc.customer.R

class JourneySummaryErrorFragment : BaseScreenFragment() {

    /**
     * Screen tracking is turned off for this fragment.
     */
    override var isTrackingEnabled = false
    lateinit var callback: ErrorCallback

    interface ErrorCallback {
        fun onPlanJourneyClicked()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_journey_summary_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no "errorType" argument nothing is changed. A value that is neither FUTURE_JOURNEYS
        // nor PAST_JOURNEYS leaves the text and button as the layout defines them.
        arguments?.getString("errorType")?.let {
            when (FulfilmentFormatter.valueOf(it)) {
                FulfilmentFormatter.FUTURE_JOURNEYS -> {
                    requireView().findViewById<TextView>(R.id.noJourneyText).text = getString(R.string.journey_summary_error_no_upcoming)
                    setupPlanJourneyButton()
                }
                FulfilmentFormatter.PAST_JOURNEYS -> {
                    requireView().findViewById<TextView>(R.id.noJourneyText).text = getString(R.string.journey_summary_error_no_past)
                    setupPlanJourneyButton()
                }
                else -> {}
            }
        }
    }

    private fun setupPlanJourneyButton() {
        requireView().findViewById<CustomSubmitButton>(R.id.noJourneyPlanJourneyButton).visibility = View.VISIBLE
        // The tap is wrapped by the host activity's single-click factory. If callback was never
        // assigned and the parent fragment is not an ErrorCallback, the tap does nothing.
        requireView().findViewById<CustomSubmitButton>(R.id.noJourneyPlanJourneyButton).setOnClickListener(hostActivity.singleClickListenerFactory.wrap {
            if (::callback.isInitialized) callback.onPlanJourneyClicked() else (parentFragment as? ErrorCallback)?.onPlanJourneyClicked()
        })
    }

    /**
     * Only delegates to the base class.
     */
    override fun setLoading3(isLoading: Boolean) {
        super.setLoading3(isLoading)
    }
}
