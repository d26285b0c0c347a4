/*
 * Abstract presenter for PelraRexInitialModalView. It passes its dependencies to BasePresenter,
 * fixes the log tag to a companion constant, and leaves the close, try-again and dismiss handlers
 * to subclasses.
 */
package app.aldadex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class InitialModalPresenterBase(
  dispatchers: RunnerContextImpl,
  configManager: ConfigManager,
  sessionManager: SessionManagerImpl,
  analyticsProvider: AnalyticsTracker,
  traceRepository: NetworkTraceRepository
) :
  BasePresenter<PelraRexInitialModalView>(
    dispatchers, configManager, sessionManager, analyticsProvider, traceRepository
  ) {
  /**
   * Final, so every subclass logs under this same tag.
   */
  final override val logTag: String get() = title

  abstract fun onCloseClicked()
  abstract fun onTryAgainClicked()
  abstract fun onDismissClicked()

  companion object {
    private const val title: String = "Ticket import initial modal"
  }
}
