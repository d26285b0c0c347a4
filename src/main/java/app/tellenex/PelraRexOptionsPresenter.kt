/*
 * Builds the list of ticket-import options shown by DeviceTicketView and answers its close,
 * file-picker error and selection events. On view attach it creates file-upload and
 * collection-reference options, adds device-wallet and other-app options when third-party import
 * is enabled, and passes the whole list to view.showOptions. Every option's tap lambda asks the
 * view to navigate, and all but the device-wallet option first record a PelraRexAnalyticsTracker
 * event.
 */
package app.tellenex

import app.analytics2.AnalyticsTracker
import app.booking.ui.PelraRexOptionContent
import pelrarex.PelraRexOptionIconType
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.session2.AuthSessionGateway as SessionManager
import app.pelrarex.ProcessErrorType
import app.pelrarex.PelraRexAnalyticsTracker
import app.trace.NetworkTraceRepository

class PelraRexOptionsPresenter(

    dispatchers: RunnerContext,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManager,
    private val configManager: ConfigManager,
    private val pelraRexAnalytics: PelraRexAnalyticsTracker,
    traceRepository: NetworkTraceRepository,

) : DeviceTicketPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override fun onViewTaken() {
        super.onViewTaken()

        // The list is mutable so the two optional entries can be appended after these two. With
        // the flag off the view gets exactly two options; with it on, four, in the order file
        // upload, collection reference, device wallet, another app.
        val options = mutableListOf(
            PelraRexOptionContent(
                optionIcon = PelraRexOptionIconType.SHARE_TICKET,
                optionTitle = "File upload",
                optionContent = "I have a screenshot or download of my eTicket",
                onOptionTapped = {
                    pelraRexAnalytics.trackOpenFilePickerTapped()
                    view.showFileUpload()
                }
            ),
            PelraRexOptionContent(
                optionIcon = PelraRexOptionIconType.EMAIL_TICKET,
                optionTitle = "Collection reference",
                optionContent = "I have an eight character collection reference in my email",
                onOptionTapped = {
                    pelraRexAnalytics.trackCollectionReferenceEntryTapped()
                    view.showCollectionReference()
                }
            )
        )

        // The flag is read once per view attach. The device-wallet title and description are read
        // from the view's properties at this point, not when the option is tapped.
        if (configManager.isThirdPartyImportEnabled()) {
            options.addAll(
                listOf(
                    PelraRexOptionContent(
                        optionIcon = PelraRexOptionIconType.DEVICE_WALLET,
                        optionTitle = view.deviceWalletTitle,
                        optionContent = view.deviceWalletDescription,
                        onOptionTapped = {
                            view.showDeviceWallet()
                        }
                    ),
                    PelraRexOptionContent(
                        optionIcon = PelraRexOptionIconType.SHARE_APP,
                        optionTitle = "Add from another app",
                        optionContent = "Learn how to share your ticket from other apps",
                        onOptionTapped = {
                            pelraRexAnalytics.trackGenericShareInstructionsScreenshotGuideTapped()
                            view.showThirdPartyApp()
                        }
                    )
                )
            )
        }

        view.showOptions(options)
    }

    /**
     * Closes without tracking any analytics event.
     */
    override fun onCloseClicked() {
        view.close()
    }

    /**
     * The method takes no argument, so the tracked error type is always
     * FILE_PICKER_NULL_MIME_TYPE. The alert has a single OK button with NoOpHandler, so dismissing
     * it triggers no further action.
     */
    override fun onFilePickerError() {
        val error = ProcessErrorType.FILE_PICKER_NULL_MIME_TYPE
        pelraRexAnalytics.trackProcessError(error)

        view.showAlertDialog(
            title = configManager.getFilePickerErrorTitle(),
            message = configManager.getFilePickerErrorMessage(),
            positive = AlertAction("OK", handler = NoOpHandler)
        )
    }

    /**
     * Only records an analytics event; no view method is called.
     */
    override fun onCollectionReferenceSelected() {
        pelraRexAnalytics.trackDeviceWalletInstructionsScreenshotGuideTapped()
    }

    /**
     * The text is passed unchanged to trackFilePickerFileSelected; nothing is filtered or shown on
     * screen.
     */
    override fun onSearchText(text: String) {
        pelraRexAnalytics.trackFilePickerFileSelected(text)
    }
}
