/*
 * Base for MVP presenters that ties coroutines and error alerts to an attached view. takeView (or
 * takeView2) holds the view weakly, runs onFirstAttach once per instance and runs onViewTaken on
 * every attach. dropView (or dropView2) cancels running child coroutines, calls onViewDropped and
 * detaches the view. Every launched coroutine runs on the dispatcher under one shared
 * SupervisorJob, so one failing child does not cancel the others. The alert helpers send an
 * ErrorShown analytics event and then ask the view for a dialog or message, with texts from
 * configManager.
 */
package app.presenter

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.Logger2
import app.booking.ui.Result
import app.concurrency.RunnerContext
import app.config.SettingsStore
import app.session2.AuthSessionGateway
import app.trace.TraceRepository
import core.model.ErrorApiResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext

abstract class BasePresenter<ViewType : MvpView>(
    private val dispatchers: RunnerContext,
    private val configManager: SettingsStore,
    sessionManager: AuthSessionGateway,
    analyticsProvider: AnalyticsTracker,
    private val traceRepository: TraceRepository
) : CoroutineScope {

    /**
     * This getter is read on every launch. It throws ViewNotAttachedException while viewRef is
     * null, so coroutines can start only between takeView and dropView. It throws a
     * RuntimeException if the supervisor job is no longer active.
     */
    override val coroutineContext: CoroutineContext
        get() {
            val currentJob = supervisorJob
            if (currentJob.isActive) {
                viewRef?.let {
                    return dispatchers.dispatcher + currentJob
                } ?: throw ViewNotAttachedException("Trying to launch a coroutine while the presenter does not have a view")
            } else {
                throw RuntimeException("Trying to launch a coroutine while supervisor job is not active: $currentJob")
            }
        }

    protected val analytics: AnalyticsTracker = analyticsProvider

    abstract val logTag: String
    /**
     * The lambda reads logTag only when a message is logged, so it gets the subclass override even
     * though this base class is constructed first.
     */
    val logger = Logger2 { logTag }

    /**
     * Parent of every launched coroutine. dropView cancels only its children, so it stays active
     * for the next attach.
     */
    private val supervisorJob = SupervisorJob()

    protected val screenNames = listOf(
        "Home",
        "HomeOffers",
        "Account",
        "My journeys",
        "Select journey",
        "Select location",
        "Select date/time",
        "Select garvoria",
        "Earn And Spend",
        "Select date",
        "SSOLogin"
    )

    /**
     * Held weakly so the presenter does not keep a destroyed view alive. takeView sets it and
     * dropView sets it back to null.
     */
    var viewRef: WeakReference<ViewType>? = null

    val view: ViewType
        get() = viewRef?.get() ?: throw ViewNotAttachedException()

    /**
     * dropView never resets this, so onFirstAttach runs once per presenter instance.
     */
    private var initialized = false

    fun cancelChildJobs() {
        supervisorJob.children.forEach { childJob -> childJob.cancel(null) }
    }

    fun dropView() {
        logger.info("Dropping view from $logTag presenter")
        // Cancellation is requested before the hook and the clear, so onViewDropped runs after
        // running coroutines were told to stop and can still use view.
        cancelChildJobs()
        onViewDropped()
        viewRef?.clear()
        viewRef = null
    }

    /**
     * Use this function to perform any actions necessary based on the view being dropped. This
     * function is called after the child jobs have been cancelled and before the view is cleared
     * from the presenter.
     */
    protected open fun onViewDropped() {
    }


    open fun onViewTaken() {
        // Runs on every attach. It resets screenName to logTag and the screen params to an empty
        // map.
        view.screenName = logTag
        view.setScreenParams(emptyMap())
        logger.info("$logTag view taken")
        analytics.onSpotlightLinkTapped(logTag)
    }

    protected open fun onFirstAttach() {
    }

    internal fun takeView(view: ViewType) {
        // viewRef is set before both hooks so they can read view and launch coroutines.
        viewRef = WeakReference(view)
        if (!initialized) {
            initialized = true
            onFirstAttach()
        }
        onViewTaken()
    }

    fun takeView2(view: ViewType) = takeView(view)

    fun dropView2() = dropView()

    fun hasView(): Boolean {
        // Returns false both before takeView and when viewRef is still set but its view has been
        // garbage-collected.
        return viewRef?.get() != null
    }

    /** Whether a view is attached now, as [hasView]. */
    val isViewAttached: Boolean get() = hasView()

    protected fun launchWithLoadingOverlay(block: suspend () -> Unit) {
        launch {
            block()
            // This runs only if block returns normally. If block throws, hideLoading3 is never
            // called.
            view.hideLoading3()
        }
    }

    protected fun showOfflineAlert(title: String) {
        launch {
            try {
                showOfflineAlertWithCall(title)
            } catch (ex: Throwable) {
                // Any exception from the check is logged and then falls back to the plain lost
                // connectivity alert.
                logger.logException(ex)
                showLostConnectivityError(title)
            }
        }
    }

    private suspend fun showOfflineAlertWithCall(title: String) {
        // On Failure, the trace lookup for "offline_error" leads to the lost connectivity alert.
        // On Success, it logs a false_lost_connectivity event and shows the configured offline
        // alert, whose OK button does nothing.
        when (traceRepository.getTraceResponse(mapOf("reference" to "offline_error", "error_action" to title))) {
            is Result.Failure -> {
                showLostConnectivityError(title)
            }
            is Result.Success -> {
                analytics.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "false_lost_connectivity", "error_action" to title))
                view.showAlertDialog(title = configManager.offlineTitle(), message = configManager.offlineMessage(), positive = AlertAction(title = "OK", handler = NoOpHandler))
            }
        }
    }


    fun showRetryableOfflineAlert(title: String, retryAction: () -> Unit) {
        launch {
            try {
                showRetryableOfflineAlertWithCall(title, retryAction)
            } catch (ex: Throwable) {
                logger.logException(ex)
                showRetryableLostConnectivityError(title, retryAction)
            }
        }
    }

    private suspend fun showRetryableOfflineAlertWithCall(title: String, retryAction: () -> Unit) {
        // Same check as showOfflineAlertWithCall, but both outcomes show a dialog whose Retry
        // button runs retryAction.
        when (traceRepository.getTraceResponse(mapOf("reference" to "offline_error", "error_action" to title))) {
            is Result.Failure -> {
                showRetryableLostConnectivityError(title, retryAction)
            }
            is Result.Success -> {
                analytics.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "false_lost_connectivity", "error_action" to title))
                showRetryAlert(title = configManager.offlineTitle(), message = configManager.offlineMessage(), retryAction = retryAction)
            }
        }
    }

    fun showRetryAlert(title: String, message: String?, retryAction: () -> Unit) {
        // Unlike the helpers that read view directly, this returns quietly when no view is
        // attached instead of throwing.
        if (!hasView()) {
            return
        }
        val cancelAction = AlertAction("Cancel", NoOpHandler)
        val tryAction = AlertAction("Retry", retryAction)
        // Retry is the positive action and Cancel the negative one; Cancel's handler does nothing.
        view.showAlertDialog(title = title, message = message, positive = tryAction, negative = cancelAction)
    }

    protected fun showRetryableLostConnectivityError(title: String, retryAction: () -> Unit) {
        analytics.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "lost_connectivity", "error_action" to title))
        showRetryAlert(
            configManager.lostConnectivityTitle(),
            configManager.lostConnectivityMessage(),
            retryAction
        )
    }

    protected fun showLostConnectivityError(title: String) {
        analytics.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "lost_connectivity", "error_action" to title))
        view.showAlertDialog(title = configManager.lostConnectivityTitle(),
            message = configManager.lostConnectivityMessage(),
            positive = AlertAction(title = "OK", handler = NoOpHandler)
        )
    }

    fun showServiceUnavailableError(errorResponse: ErrorApiResponse?) {
        analytics.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "service_unavailable"))
        // A null response, a null description or an empty one falls through to the configured
        // service unavailable message.
        errorResponse?.errorDescription?.let {
            if (it.isNotEmpty()) return view.showErrorMessage(it)
        }

        // the response has no error description, so show a generic message instead
        return view.showErrorMessage(configManager.serviceUnavailableMessage())
    }

    /**
     * The default title and message are read from configManager on each call. The dialog is
     * requested with cancelable false, and its only button is OK, which runs closeHandler.
     */
    fun showErrorAlert(
        type: String,
        title: String = configManager.offlineTitle(),
        message: String = configManager.offlineMessage(),
        closeHandler: () -> Unit = NoOpCloseHandler
    ) {
        analytics.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to type))
        view.showAlertDialog(title, message, positive = AlertAction("OK", closeHandler), negative = null, cancelable = false)
    }

    /**
     * Passes the optional message through configManager.attestationMessage. The two attestation
     * helpers differ only in the error_type they report.
     */
    protected fun showAttestationFailedAlert(
        title: String,
        message: String?
    ) {
        showErrorAlert(
            type = "attestation_failed",
            title = title,
            message = configManager.attestationMessage(message)
        )
    }

    protected fun showAttestationTokenValidationFailedAlert(
        title: String,
        message: String?
    ) {
        showErrorAlert(
            type = "attestation_token_validation_failed",
            title = title,
            message = configManager.attestationMessage(message)
        )
    }


    /**
     * Thrown by view and coroutineContext when no view is attached.
     */
    class ViewNotAttachedException : RuntimeException {
        constructor(message: String) : super(message)
        constructor() : this("The view has been accessed before the call to takeView() or after the call to dropView()")
    }
}
