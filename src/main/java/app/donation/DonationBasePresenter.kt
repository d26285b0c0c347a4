/*
 * Shared base for donation presenters: binds BasePresenter to DonationView, passes the common
 * dependencies through, and declares the donate and cancel actions that subclasses implement.
 */
package app.donation

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.AuthSessionGateway as SessionManager
import app.trace.TraceRepository
import core.model.Charity

abstract class DonationBasePresenter(dispatchers: RunnerContext, configManager: ConfigManager, sessionManager: SessionManager, analyticsProvider: AnalyticsTracker,traceRepository: TraceRepository) : BasePresenter<DonationView>(dispatchers,configManager, sessionManager, analyticsProvider,traceRepository) {
    abstract fun donateToCharity(charityName: String,charityCode: String)
    abstract fun cancelCharityDonation(charity: Charity?)
    /**
     * This is a getter, so title is read on each access rather than copied when the object is
     * built.
     */
    override val logTag: String get() = title

    private val title = "Donate Loyalty credit"
}
