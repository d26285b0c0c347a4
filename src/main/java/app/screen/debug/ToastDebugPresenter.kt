/*
 * Builds the debug screen's list of toggle options and sends it to the view: the full list on
 * attach, and a prefix-filtered subset on each filter call. The list is rebuilt on every access
 * from the health-check source and the settings store. Unless useBaseToastsOnly is set, the view's
 * own toast flags are added too.
 */
package app.screen.debug

import app.analytics2.AnalyticsTracker
import app.booking.ui.DebugOption
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.health.HealthCheckProvider
import app.health.HealthCheckSource
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

class ToastDebugPresenter(
		dispatchers: RunnerContextImpl,
		sessionManager: SessionManagerImpl,
		configManager: ConfigManager,
		analyticsProvider: AnalyticsTracker,
		healthCheckProvider: HealthCheckProvider,
		private val useBaseToastsOnly: Boolean,
		traceRepository: NetworkTraceRepository
) : BaseDebugPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    private val configManager: SettingsStore = configManager
    private val healthCheckSource: HealthCheckSource = healthCheckProvider

    override fun onViewTaken() {
        super.onViewTaken()
        view.showToasts(allToasts)
    }

	override fun filterToasts(filter: String?) {
		// Case-insensitive prefix match. A null filter becomes "", which every name starts with,
		// so the full list is shown.
		view.showToasts(allToasts.filter { it.name.startsWith(filter ?: "", true) })
	}

	private val allToasts: List<DebugOption>
		get() {
			val base = baseToasts
			return if (useBaseToastsOnly) base
			else {
				// The two flag options read and write view properties directly. Extra options come
				// from x7(): a null list adds nothing, and items that are not DebugOption are
				// dropped.
				base + (listOf(
						DebugOption("Analytics toasts", { view.isAnalyticsToastsEnabled }, { view.isAnalyticsToastsEnabled = it }),
						DebugOption("Logic toasts", { view.isLogicToastsEnabled }, { view.isLogicToastsEnabled = it })
				) + configManager.x7().orEmpty().filterIsInstance<DebugOption>())
			}
		}

	/**
	 * The shutdown option calls the health-check source's getter and setter directly.
	 */
	private val baseToasts: List<DebugOption>
		get() = listOf(
			DebugOption("Retail shutdown", healthCheckSource::isShutdown, healthCheckSource::setShutdown),
			configManager.n7(),
			configManager.Y1()
	)
}
