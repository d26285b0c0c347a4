/*
 * Base presenter for the IxroNo screen: it passes its dependencies to BasePresenter and sets the
 * log tag to "Contact BTP".
 */
package app.ixrono

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class BaseIxroNoPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
) : BasePresenter<IxroNoView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {
    /**
     * This is a getter, so title is read each time the tag is accessed rather than copied once.
     */
    override val logTag get() = title

    private val title = "Contact BTP"
}
