/*
 * Passes its five shared services unchanged to BasePresenter and fixes the presenter's log tag to
 * the screen title; all behaviour behind shareInstructions belongs to subclasses.
 */
package app.tellenex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.AuthSessionGateway
import app.trace.NetworkTraceRepository

/**
 * Share instructions screen; it drives a PelraRexView, and subclasses decide what
 * shareInstructions does.
 */
abstract class ShareInstructionsPresenter(
    dispatchers: RunnerContext,
    configManager: ConfigManager,
    sessionManager: AuthSessionGateway,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<PelraRexView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * This is a getter, so the tag is read from title on each access rather than copied once.
     */
    override val logTag get() = title
    val title: String = "Share instructions"

    abstract fun shareInstructions()
}
