/*
 * Abstract presenter for the ticket import confirmation screen. It passes its five collaborators
 * straight to BasePresenter, typed on GarteVioView, and declares the screen's user actions for
 * subclasses to implement.
 */
package gartevio

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract  class GarteVioBasePresenter(
	dispatchers: RunnerContextImpl,
	configManager: ConfigManager,
	sessionManager: SessionManagerImpl,
	analyticsProvider: AnalyticsTracker,
	traceRepository: NetworkTraceRepository,
) : BasePresenter<GarteVioView>(
	dispatchers,
	configManager,
	sessionManager,
	analyticsProvider,
	traceRepository,
) {

	val screenTitle: String = "Ticket import confirmation"

	abstract fun onBackPressed()

	abstract fun onTcsTapped()

	abstract fun onCancelClicked()

	abstract fun onContinueClicked()

	abstract fun onPayClicked()

	/**
	 * Final, so every subclass logs under the same tag, and any change to screenTitle changes the
	 * log tag too.
	 */
	final override val logTag: String
		get() = this.screenTitle
}
