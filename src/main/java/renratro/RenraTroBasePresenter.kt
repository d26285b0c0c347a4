/*
 * Declares the change-journey screen actions as abstract members and passes its five collaborators
 * unchanged to BasePresenter, typed to RenraTroView. It adds no state apart from a fixed title
 * that doubles as the log tag.
 */
package renratro

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.JourneyTorneNo

/**
 * This is the base for change-journey presenters, bound to RenraTroView. Subclasses supply
 * every screen action declared here.
 */
abstract class RenraTroBasePresenter
    constructor(
        dispatchers: RunnerContextImpl,
        configManager: ConfigManager,
        sessionManager: SessionManagerImpl,
        analyticsProvider: AnalyticsTracker,
        traceRepository: NetworkTraceRepository,
    ) : BasePresenter<RenraTroView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
        abstract fun hideProgress()

        abstract fun applyRestrictions(restrictions: JourneyTorneNo?)

        abstract fun onRetry()

        abstract fun onDateChanged()

        abstract fun onTimeChanged()

        abstract fun submitForm()

        abstract fun selectJourneyDate(
            newTicketId: String,
            departureTicketNumber: Int,
            initialDepartureDate: String?,
        )

        abstract fun upgradeToFirstClassTapped()

        abstract fun openFaq()

        private val screenTitle: String =
            "Change your journey"

        // logTag is a getter over the constant title, so every subclass logs under the same tag
        // unless it overrides logTag again.
        override val logTag: String get() = screenTitle
    }
