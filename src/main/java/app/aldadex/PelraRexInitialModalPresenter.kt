/*
 * Fills the initial import modal from CMS static data when the view attaches. It uses the cached
 * copy when present and otherwise fetches it in a coroutine. A failed fetch shows a generic error
 * alert whose OK still moves on to import. Each button either opens import or dismisses. Two of
 * them record an analytics event first. Showing the data formats the cutoff date and then clears
 * the provider's errors.
 */
package app.aldadex

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.TrackingDefaults
import app.booking.ui.Result
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.AlertAction
import app.session2.SessionManagerImpl
import app.pelrarex.PelraRexState2
import app.trace.NetworkTraceRepository
import core.model.CmsStaticDataResponse
import kotlinx.coroutines.launch

class PelraRexInitialModalPresenter(dispatchers: RunnerContextImpl, private val analyticsProvider: AnalyticsTracker, sessionManager: SessionManagerImpl, private val configManager: ConfigManager, val pelraRexProvider: PelraRexState2, val cmsStaticDataProvider: CmsStaticDataCache, val pelraRexDateTimeHelper: DateFormatterImpl, traceRepository: NetworkTraceRepository) :
    InitialModalPresenterBase(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override fun onViewTaken() {
        super.onViewTaken()
        val staticData = cmsStaticDataProvider.getCachedStaticData()
        // Cached data is rendered at once. The network fetch happens only when the cache returns
        // null.
        if (staticData != null) {
            showCmsStaticData(staticData)
        } else {
            // The fetch result is handled inside the presenter's coroutine, so the modal appears
            // only after the fetch completes.
            launch {
                val staticDataResult = cmsStaticDataProvider.fetchStaticData()
                when (staticDataResult) {
                    is Result.Success -> {
                        showCmsStaticData(staticDataResult.data)
                    }
                    is Result.Failure -> view.showAlertDialog(title = configManager.getGenericErrorTitle(),
                            message = configManager.getGenericErrorMessage(),
                            positive = AlertAction("OK") {
                                // Even after a failure, OK leads to the import screen, so the user
                                // continues without the modal text.
                                view.navigateToImport()
                            })
                }
            }
        }

    }

    /**
     * Closing dismisses without tracking, unlike onDismissClicked.
     */
    override fun onCloseClicked() {
        view.dismiss()
    }

    override fun onTryAgainClicked() {
        // Records the get-started event before navigating, so the event is sent even if navigation
        // leaves this screen.
        TrackingDefaults.track(this.analyticsProvider, AnalyticsEvent.TptGuideModalGetStartedTapped)

        view.navigateToImport()
    }

    override fun onDismissClicked() {
        TrackingDefaults.track(this.analyticsProvider, AnalyticsEvent.TptGuideModalLaterTapped)

        view.dismiss()
    }

    private fun showCmsStaticData(staticData: CmsStaticDataResponse) {
        val initialModalText = staticData.pelraRexInitialModal

        // The days offset is turned into a display date that goes into importOnOrAfterDate, while
        // the raw day count is also kept in the details.
        val uptoDate = pelraRexDateTimeHelper.formatDateForOffset(initialModalText.importUpTillDaysInPast)

        view.showInitialModal(PelraRexInitialModalPageDetails(
                initialModalText.title,
                initialModalText.subtitle,
                initialModalText.explanationText,
                initialModalText.perksCreditBenefitText,
                initialModalText.dateExplanationText,
                initialModalText.image,
                initialModalText.importUpTillDaysInPast,
                uptoDate
        ))

        // Errors are cleared only on this success path. A failed fetch leaves them in place.
        pelraRexProvider.clearErrors()
    }
}
