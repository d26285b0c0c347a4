package app.aldadex

import app.analytics2.AnalyticsTracker
import app.collections.ListUtils
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config2.AppInfo
import app.config2.Platform
import app.booking.ui.PelraRexOptionContent
import app.session2.SessionManagerImpl
import app.pelrarex.PelraRexAnalyticsTracker
import app.pelrarex.PelraRexTracker
import app.trace.NetworkTraceRepository

/**
 * Offers the two import routes. Each option's callback records analytics first, then navigates.
 */
class TicketTypePresenter(
  dispatchers: RunnerContextImpl,
  analyticsProvider: AnalyticsTracker,
  sessionManager: SessionManagerImpl,
  configManager: ConfigManager,
  pelraRexAnalytics: PelraRexAnalyticsTracker,
  traceRepository: NetworkTraceRepository,
  appInfo: AppInfo
) :
  TicketTypePresenterBase(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
  private val pelraRexAnalytics: PelraRexTracker = pelraRexAnalytics
  private val appInfo: AppInfo = appInfo
  override fun onViewTaken() {
    super.onViewTaken()
    // Runs on every view attach, so tracking state starts fresh on each visit.
    pelraRexAnalytics.resetState()
    val ticketTypes =
      ListUtils.fromArray(
        PelraRexOptionContent(
          id = 1,
          title = "A ticket on my device",
          description = "This will include a ticket added to " +
            when (appInfo.platform) {
              Platform.IOS -> "Apple Wallet"
              Platform.ANDROID -> "Google Wallet"
            } +
            ", a PDF or image saved on your device.",
          callback = {
            pelraRexAnalytics.trackTopLevelOnDeviceTapped()
            view.navigateToETicket()
          }
        ),
        PelraRexOptionContent(
          id = 2,
          title = "A printed ticket",
          description = "This will include tickets bought or collected at the station or a print out of your eTicket.",
          callback = {
            pelraRexAnalytics.trackTopLevelPhysicalTicketTapped()
            view.navigateToPhysicalTicket()
          }
        )
      )
    view.showTicketTypes(ticketTypes)
  }

  override fun onBackClicked() {
    view.navigateBack()
  }
}
