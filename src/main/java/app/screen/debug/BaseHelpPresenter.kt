/*
 * Abstract presenter contract for the help screen, binding BasePresenter to HelpView and passing
 * the five constructor dependencies straight to it. The view calls these actions for menu taps,
 * debug tools and ID display, and HelpScreenPresenter supplies the concrete behaviour.
 */
package app.screen.debug

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class BaseHelpPresenter(
		dispatchers: RunnerContextImpl,
		configManager: ConfigManager,
		sessionManager: SessionManagerImpl,
		analyticsProvider: AnalyticsTracker,
		traceRepository: NetworkTraceRepository
) : BasePresenter<HelpView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
	override val logTag: String = "Help"

	abstract fun showInvalidOption(option: String)
	abstract fun openDelayRepay()
	abstract fun openFeedback()
	abstract fun openPassengerCharter()
	abstract fun openNotificationContactSettings()
	abstract fun openConditionsOfTravel()
	abstract fun openInbox()
	abstract fun openCustomerServices()
	abstract fun contactUs()
	abstract fun contactTransportPolice()
	abstract fun openPrivacyPolicy()
	abstract fun openChatbot()
	abstract fun trackDebugInfoShown()
	abstract fun sendTestException()
	abstract fun throwTestException()
	abstract fun showDebugInfo()
	abstract fun showCbeId()
	/**
	 * Takes the installation ID from the caller rather than looking it up itself.
	 */
	abstract fun showFirebaseInstallationId(installationId: String)
}
