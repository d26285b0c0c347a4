/*
 * Abstract presenter bound to ImportErrorView. It passes its dependencies to BasePresenter,
 * requires subclasses to handle close, try-again and dismiss taps, and reports a fixed log tag
 * from its companion constant.
 */
package app.aldadex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class PelraRexErrorPresenterBase(
  dispatchers: RunnerContextImpl,
  configManager: ConfigManager,
  sessionManager: SessionManagerImpl,
  analyticsProvider: AnalyticsTracker,
  traceRepository: NetworkTraceRepository
) :
  BasePresenter<ImportErrorView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
  abstract fun onCloseClicked()
  abstract fun onTryAgainClicked()
  abstract fun onDismissClicked()

  companion object {
    private const val TITLE: String = "Ticket import error"
  }
  /**
   * Final, so every subclass logs under this tag.
   */
  final override val logTag: String get() = TITLE
}
