/*
 * Base presenter for the seat map. It picks the template URL, fetches the template in a coroutine
 * and hands the text plus the train's direction to the subclass's renderTemplate. Failure dialogs
 * offer a Retry that re-runs the same fetch with the same response. The HTML fallback flag is
 * worked out once, when the presenter is built, and is sent to the view with every coach change.
 */
package app.seatmap2

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.network.NetworkRequestFailureReason.DEVICE_OFFLINE as LOST_CONNECTION
import app.network.NetworkRequestFailureReason.SERVER_ERROR as SERVICE_UNAVAILABLE_ERROR
import app.booking.ui.Result
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.AlertAction
import app.presenter.BasePresenter
import app.session2.AuthSessionGateway as SessionManager
import app.templates.TemplatesRepository
import app.trace.NetworkTraceRepository
import confirmation.EvleTraDetails
import core.model.Direction
import core.model.Seat
import core.model.TrainInformationResponse
import core.model.shared.Leg
import kotlinx.coroutines.launch

/**
 * Shared seat map logic: fetches the template, routes failures to retry or close dialogs, and
 * passes coach changes to both the view and EvleTraDetails.
 */
abstract class BaseSeatMapPresenter<view : SeatMapView>(
    dispatchers: RunnerContext,
    private val analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManager,
    private val configManager: ConfigManager,
    private val evleTraDetailsProvider: EvleTraDetails,
    private val templatesRepository: TemplatesRepository,
    private val htmlBuilder: SaverUtils,
    traceRepository: NetworkTraceRepository
) : BasePresenter<view>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    internal var seats: List<Seat> = ArrayList()
    internal var leg: Leg? = null
    /**
     * Must be assigned before it is read; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var legId: String
    internal var hasPendingUpdate = false

    /**
     * Set only here, at construction: the fallback is on exactly when the seat map template
     * setting is off, so later config changes do not affect this presenter.
     */
    private var useHtmlFallback: Boolean = !configManager.isSeatMapTemplateEnabled()

    open fun shouldUseHtmlFallback(): Boolean = useHtmlFallback

    internal fun fetchWebViewContent(trainInformationResponse: TrainInformationResponse) {
        launch {
            // Template URLs are upgraded to HTTPS unless cleartext traffic is allowed
            val url = if (configManager.getNetworkSettings().allowCleartext) trainInformationResponse.templateUrl
            else trainInformationResponse.templateUrl.replace("http:", "https:")
            when (val result = templatesRepository.fetchTemplate(url)) {
                is Result.Success -> renderTemplate(result.data, trainInformationResponse.direction)
                is Result.Failure -> when (result.reason) {
                    // When offline, the retry closure calls this method again and starts a fresh
                    // coroutine and fetch; true makes Cancel close the seat map.
                    LOST_CONNECTION -> {
                        showLostConnectivityError({
                            fetchWebViewContent(trainInformationResponse)
                        }, true)
                    }
                    SERVICE_UNAVAILABLE_ERROR -> {
                        showServiceUnavailableError(result.errorResponse)
                    }
                    else -> {
                        // Any other failure shows a generic dialog that cannot be dismissed, so
                        // the user must either retry or close the screen.
                        view.showAlertDialogWithDefaults(configManager.getGenericErrorTitle(),
                            configManager.getGenericErrorMessage(), AlertAction("Retry") {
                                fetchWebViewContent(trainInformationResponse)
                            }, AlertAction("Cancel", view::closeSelf), cancelable = false)
                    }
                }
            }
        }
    }

    /**
     * Each call first logs an error-shown analytics event tagged as lost connectivity on the seat
     * map, then shows the no-connection dialog.
     */
    internal fun showLostConnectivityError(retryAction: () -> Unit, cancellable: Boolean) {
        // Cancel closes the view only when cancellable is true; otherwise the callback does
        // nothing.
        fun cancel() {
            if (cancellable) {
                view.closeSelf()
            }
        }

        analyticsProvider.trackEvent(AnalyticsEvent.ErrorShown, mapOf(
            "error_type" to "lost_connectivity",
            "error_action" to "seat_map"
        ))
        // Dismissability is the inverse of cancellable. With true, the dialog cannot be dismissed
        // and Cancel closes the screen. With false, the dialog can be dismissed and Cancel leaves
        // the screen open.
        view.showAlertDialogWithDefaults(configManager.getNoConnectionTitle(),
            configManager.getNoConnectionMessage(), AlertAction("Retry", retryAction),
            AlertAction("Cancel", ::cancel), cancelable = !cancellable,
        )
    }

    /**
     * The view receives the current fallback flag along with the coach ID, and it is updated
     * before EvleTraDetails.
     */
    internal fun setCoachId(coachId: String) {
        logger.debug("Updating CoachId")
        view.updateCoachId(coachId, shouldUseHtmlFallback())
        evleTraDetailsProvider.setCoachId(coachId)
    }

    /**
     * Called only after a successful fetch, with the template text and the train's direction.
     */
    abstract fun renderTemplate(data: String, direction: Direction)
}
