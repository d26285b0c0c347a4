/*
 * Presents the screen where the user picks which kind of ticket to import. When the view attaches,
 * it resets the import analytics state, builds two options and hands them to the view. Each
 * option's tap handler records its analytics event before navigating.
 */
package app.aldadex

import app.analytics2.AnalyticsTracker
import app.collections.ListUtils
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config2.AppInfo
import app.config2.Platform
import app.booking.ui.PelraRexOptionContent
import pelrarex.PelraRexOptionIconType
import app.session2.SessionManagerImpl
import app.pelrarex.PelraRexAnalyticsTracker
import app.pelrarex.PelraRexTracker
import app.trace.NetworkTraceRepository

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
    // Analytics state is reset on every view attach, before any option can be tapped.
    pelraRexAnalytics.resetState()
    val ticketTypes =
      ListUtils.fromArray(
        PelraRexOptionContent(
          optionIcon = PelraRexOptionIconType.TICKET_NO_DEVICE,
          optionTitle = "A ticket on my device",
          optionContent = "This will include a ticket added to " +
            when (appInfo.platform) {
              // This when is exhaustive over Platform, so any new platform value needs a wallet
              // name. On Android the text reads "This will include a ticket added to Google
              // Wallet, a PDF or image saved on your device."
              Platform.IOS -> "Apple Wallet"
              Platform.Android -> "Google Wallet"
            } +
            ", a PDF or image saved on your device.",
          onOptionTapped = {
            pelraRexAnalytics.trackTopLevelOnDeviceTapped()
            view.navigateToETicket()
          }
        ),
        PelraRexOptionContent(
          optionIcon = PelraRexOptionIconType.TICKET_PRINTED,
          optionTitle = "A printed ticket",
          optionContent = "This will include tickets bought or collected at the station or a print out of your eTicket.",
          onOptionTapped = {
            pelraRexAnalytics.trackTopLevelPhysicalTicketTapped()
            view.navigateToPhysicalTicket()
          }
        )
      )
    view.showTicketTypes(ticketTypes)
  }

  /**
   * Back only navigates; nothing is tracked or reset.
   */
  override fun onBackClicked() {
    view.navigateBack()
  }
}
