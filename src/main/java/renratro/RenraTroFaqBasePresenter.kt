/*
 * Declares the two FAQ screen actions as abstract members and passes the five collaborators
 * unchanged to BasePresenter, typed to RenraTroFaqView. It holds no state beyond a constant title
 * used as the log tag.
 */
package renratro

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

/**
 * This is the base for the FAQ screen presenter, bound to RenraTroFaqView.
 */
abstract class RenraTroFaqBasePresenter
    constructor(
        dispatchers: RunnerContextImpl,
        configManager: ConfigManager,
        sessionManager: SessionManagerImpl,
        analyticsProvider: AnalyticsTracker,
        traceRepository: NetworkTraceRepository,
    ) : BasePresenter<RenraTroFaqView>(
            dispatchers,
            configManager,
            sessionManager,
            analyticsProvider,
            traceRepository,
        ) {
        abstract fun onFaqSelected(
            faqTitle: String?,
            faqBody: String?,
        )

        abstract fun closeFaq()

        private val screenTitle: String =
            "Change your journey FAQ"

        // Every subclass inherits this tag, which differs from the change-journey presenter's tag
        // only by the trailing word.
        override val logTag: String get() = screenTitle
    }
