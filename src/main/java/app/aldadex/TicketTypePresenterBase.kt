/*
 * Abstract presenter for TicketTypeView. It passes its dependencies to BasePresenter, requires a
 * back handler from subclasses, and fixes the log tag to its companion constant through a final
 * getter that subclasses cannot override.
 */
package app.aldadex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class TicketTypePresenterBase(
  dispatchers: RunnerContextImpl,
  configManager: ConfigManager,
  sessionManager: SessionManagerImpl,
  analyticsProvider: AnalyticsTracker,
  traceRepository: NetworkTraceRepository
) :
  BasePresenter<TicketTypeView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
  abstract fun onBackClicked()
  companion object {
    private const val TITLE: String = "What kind of ticket"
  }
  final override val logTag: String get() = TITLE
}
