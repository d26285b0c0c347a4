package app.tellenex

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.session2.AuthSessionGateway as SessionManager
import app.zenlerel.PelraRexStep
import app.trace.NetworkTraceRepository

/**
 * Builds the device wallet instructions page from the cached CMS data only.
 */
class DeviceWalletInstructionsPresenter(

    dispatchers: RunnerContext,
    private val configManager: ConfigManager,
    sessionManager: SessionManager,
    private val analyticsProvider: AnalyticsTracker,
    private val cmsStaticDataProvider: CmsStaticDataCache,
    traceRepository: NetworkTraceRepository

) : ShareInstructionsPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override fun onViewTaken() {
        super.onViewTaken()

        // With no cached data, no instructions are built and the barcode scanner is shown instead.
        cmsStaticDataProvider.getCachedStaticData()?.let {
            // Step ids 3 to 6 are the same on both platforms. Only Android step two has a help
            // link. Its action reads the help text from config when tapped, not when the page is
            // built.
            view.showImportResult(
                DeviceWalletImportPageContent(
                    android = DeviceWalletImportPageContentPlatform(
                        title = it.pelraRexInstructions.googlePayInstructions.title,
                        pageDescription = it.pelraRexInstructions.googlePayInstructions.message,
                        stepOne = PelraRexStep(
                            number = 1,
                            instruction = it.pelraRexInstructions.googlePayInstructions.stepOne,
                            id = 3
                        ),
                        stepTwo = PelraRexStep(
                            number = 2,
                            instruction = it.pelraRexInstructions.googlePayInstructions.stepTwo,
                            deviceReferenceHelpText = it.pelraRexInstructions.googlePayInstructions.stepTwoDeviceHelp,
                            deviceReferenceHelpAction = {
                                view.showError(configManager.getHelpText())
                            },
                            id = 4
                        ),
                        stepThree = PelraRexStep(
                            number = 3,
                            instruction = it.pelraRexInstructions.googlePayInstructions.stepThree,
                            id = 5
                        ),
                        stepFour = PelraRexStep(
                            number = 4,
                            instruction = it.pelraRexInstructions.googlePayInstructions.stepFour,
                            id = 6
                        )
                    ),
                    ios = DeviceWalletImportPageContentPlatform(
                        title = it.pelraRexInstructions.appleWalletInstructions.title,
                        pageDescription = it.pelraRexInstructions.appleWalletInstructions.message,
                        stepOne = PelraRexStep(
                            number = 1,
                            instruction = it.pelraRexInstructions.appleWalletInstructions.stepOne,
                            id = 3
                        ),
                        stepTwo = PelraRexStep(
                            number = 2,
                            instruction = it.pelraRexInstructions.appleWalletInstructions.stepTwo,
                            id = 4
                        ),
                        stepThree = PelraRexStep(
                            number = 3,
                            instruction = it.pelraRexInstructions.appleWalletInstructions.stepThree,
                            id = 5
                        ),
                        stepFour = PelraRexStep(
                            number = 4,
                            instruction = it.pelraRexInstructions.appleWalletInstructions.stepFour,
                            id = 6
                        )
                    )
                )
            )
        } ?: view.showBarcodeScanner()
    }

    /**
     * Records the close analytics event and then shows progress. No navigation happens here.
     */
    override fun shareInstructions() {
        analyticsProvider.track(AnalyticsEvent.TptDeviceWalletInstructionsCloseTapped)
        view.showProgress()
    }
}
