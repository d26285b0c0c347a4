/*
 * Declares the two user actions that a code-import presenter must handle, closing the screen and
 * submitting a code, on top of a BasePresenter bound to a GarleTixView.
 */
package garletix

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class CtrImportPresenterBase(
		dispatchers: RunnerContextImpl,
		configManager: ConfigManager,
		sessionManager: SessionManagerImpl,
		analyticsProvider: AnalyticsTracker,
		traceRepository: NetworkTraceRepository
) : BasePresenter<GarleTixView>(dispatchers,
		configManager,
		sessionManager,
		analyticsProvider,
		traceRepository
) {
	abstract fun onCloseRequested()
	abstract fun submitCtrCode(ctrCode: String)

	/**
	 * This is final, so every subclass logs under this same tag.
	 */
	final override val logTag: String = "Collection reference"
}
