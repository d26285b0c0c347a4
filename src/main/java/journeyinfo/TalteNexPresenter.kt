/*
 * Shows alerts for the chosen journey. When a view attaches, it takes either the outbound or the
 * selected journey fare response from the results provider, turns its station messages and
 * bulletins into JourneyBulletin items and passes them to the view, station messages first. If the
 * needed response is missing, it shows loading, logs a PresenterStateException and stops.
 */
package journeyinfo

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.sytero.alternatetrains.SyteRoResultsProvider
import app.sytero.alternatetrains.FareSelectionState
import app.presenter.PresenterStateException
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.sytero.JourneyFareResponse
import taltenex.JourneyBulletin

class TalteNexPresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    configManager: ConfigManager,
    traceRepository: NetworkTraceRepository,
    syteRoResultsProvider: SyteRoResultsProvider
) :
        JourneyAlertsPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    private lateinit var selectedJourneyResponse: JourneyFareResponse

    private val syteRoResultsProvider: SyteRoResultsProvider = syteRoResultsProvider

    override fun onViewTaken() {
        super.onViewTaken()

        // The isCheapest result decides which provider getter supplies the response. If either
        // getter returns null, the method returns early and selectedJourneyResponse stays unset.
        selectedJourneyResponse = if (syteRoResultsProvider.isCheapest()) {
            syteRoResultsProvider.getOutboundJourney() ?: run {
                view.showLoading()
                logger.logException(PresenterStateException("TalteNexPresenter (outbound)", "outbound JourneyFareResponse", 5))
                return
            }
        } else {
            syteRoResultsProvider.getSelectedJourney() ?: run {
                view.showLoading()
                logger.logException(PresenterStateException("TalteNexPresenter (inbound)", "inbound JourneyFareResponse", 5))
                return
            }
        }

        val bulletins = selectedJourneyResponse.bulletins
        val stationMessages = selectedJourneyResponse.stationMessages

        // Bulletins whose title and description are both null are dropped. One with only a title,
        // for example, is kept with a null message.
        val bulletinList = bulletins.mapNotNull {
            if (it.title != null || it.description != null) {
                JourneyBulletin(title = it.title,
                        message = it.description)
            } else {
                null
            }
        }

        // Station messages carry no title, so each one becomes a bulletin with a null title.
        val stationMessageList = stationMessages.map {
            JourneyBulletin(title = null, message = it.message)
        }

        view.showBulletins((stationMessageList + bulletinList) as ArrayList<JourneyBulletin>)
    }

    override fun onBackClicked() {
        view.showLoading()
    }
}
