/*
 * Presents the ticket import error screen from the error type held in the shared import state.
 * When the view is attached, it reads that type, picks texts from CMS static data or config, shows
 * them and records analytics. Each button handler clears the shared selection, tracks a tap, and
 * then closes the screen or navigates back.
 */
package app.aldadex

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.presenter.AlertAction
import app.session2.SessionManagerImpl
import app.pelrarex.PelraRexAnalyticsTracker
import app.pelrarex.PelraRexErrorType
import app.pelrarex.PelraRexState
import app.pelrarex.PelraRexState2
import app.pelrarex.PelraRexTracker
import app.trace.NetworkTraceRepository

class PelraRexErrorPresenter(
  dispatchers: RunnerContextImpl,
  analyticsProvider: AnalyticsTracker,
  sessionManager: SessionManagerImpl,
  configManager: ConfigManager,
  pelraRexProvider: PelraRexState2,
  cmsStaticDataProvider: CmsStaticDataCache,
  pelraRexAnalytics: PelraRexAnalyticsTracker,
  traceRepository: NetworkTraceRepository
) :
  PelraRexErrorPresenterBase(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
  /**
   * Constructor dependencies are stored under narrower interface types, and only those interfaces'
   * members are used here.
   */
  private val config: SettingsStore = configManager
  private val pelraRexProvider: PelraRexState = pelraRexProvider
  private val cmsStaticDataProvider: CmsStaticDataSource = cmsStaticDataProvider
  private val pelraRexAnalytics: PelraRexTracker = pelraRexAnalytics
  override fun onViewTaken() {
    super.onViewTaken()
    val errorType: PelraRexErrorType? = pelraRexProvider.getErrorType()
    val configSnapshot = config
    // Reaching this screen with no error type is logged as an exception. The user then gets a
    // generic alert that can't be cancelled, whose OK button navigates back.
    if (errorType == null) {
      logger.logExceptionWithDefaults(IllegalStateException("Reached ticket import error page without error type set"))
      view.showAlertDialog(
        configSnapshot.genericErrorTitle,
        configSnapshot.genericErrorMessage,
        AlertAction(
          title = "OK",
          handler = {
            Unit.also { view.navigateBack() }
          }
        ),
        cancelable = false
      )
    } else {
      val cache = cmsStaticDataProvider
      val staticData = cache.getStaticData()
      val errorData = staticData.pelraRexErrorMessages
      val errorTitle = errorData.errorTitle
      view.showErrorType(errorType)
      pelraRexAnalytics.trackErrorPageShown(errorType)
      // Each type maps to a CMS message and a button label. QR and CTR problems offer "Try again",
      // and ticket problems offer "Try a different ticket".
      when (errorType) {
        // Only this case sends an extra general analytics event on top of the error-page tracking
        // above.
        PelraRexErrorType.QR_INVALID -> {
          analytics.track(AnalyticsEvent.TptErrorPageQRInvalid)
          view.showError(errorTitle, errorData.qrCodeErrorMessage, "Try again")
        }
        PelraRexErrorType.CTR_INVALID ->
          view.showError(errorTitle, errorData.invalidCtr, "Try again")
        PelraRexErrorType.ALREADY_IMPORTED ->
          view.showError(errorTitle, errorData.journeyAlreadyImported, "Try a different ticket")
        PelraRexErrorType.DATE_INVALID ->
          view.showError(errorTitle, errorData.outsideAllowedDateRange, "Try a different ticket")
        PelraRexErrorType.TICKET_CANCELLED ->
          view.showError(errorTitle, errorData.ticketCancelled, "Try a different ticket")
        PelraRexErrorType.IS_CBE_TICKET ->
          view.showError(errorTitle, errorData.lnerTicket, "Try a different ticket")
        PelraRexErrorType.NOT_LNER ->
          view.showError(errorTitle, errorData.noLnerLeg, "Try a different ticket")
        // The message is written in the code here rather than read from CMS, and the button asks
        // for another file.
        PelraRexErrorType.MULTIPLE_BARCODES ->
          view.showError(
            errorTitle,
            "We can't import a PDF with multiple pages yet. Please take a screenshot of each barcode and add each one separately.",
            "Select a different file"
          )
        // Uses config texts instead of CMS, pairing the generic title with the service error
        // message.
        PelraRexErrorType.UNKNOWN_ERROR ->
          view.showError(
            configSnapshot.genericErrorTitle,
            configSnapshot.serviceErrorMessage,
            "Try a different ticket"
          )
      }
    }
  }

  /**
   * All three handlers clear the shared selection before leaving the screen. They differ only in
   * the analytics call and in whether the view closes or navigates back.
   */
  override fun onCloseClicked() {
    pelraRexProvider.clearSelection()
    pelraRexAnalytics.trackErrorPageBackButtonTapped()
    view.close()
  }

  override fun onTryAgainClicked() {
    pelraRexProvider.clearSelection()
    pelraRexAnalytics.trackErrorPageBackToAccountTapped()
    view.navigateBack()
  }

  override fun onDismissClicked() {
    pelraRexProvider.clearSelection()
    pelraRexAnalytics.trackErrorPageTryAgainTapped()
    view.close()
  }
}
