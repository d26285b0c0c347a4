/*
 * Builds the device-wallet import instructions page from cached CMS static data when the view is
 * attached, and records analytics when instructions are shared. It pairs a Google Pay instruction
 * set for android with an Apple Wallet set for ios, turns each into four numbered PelraRexStep
 * entries, and hands both to the view in one DeviceWalletImportPageContent. configManager and
 * analyticsProvider are kept as private fields here as well as passed to
 * ShareInstructionsPresenter, so the step-two help link and shareInstructions can use them.
 */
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
 * dispatchers, sessionManager and traceRepository go only to the superclass; cmsStaticDataProvider
 * is not passed on and is used only in onViewTaken.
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
        // The superclass attach logic runs first, so whatever it sets up on the view is in place
        // before the page content is pushed.
        super.onViewTaken()

        // If getCachedStaticData returns null, the let block is skipped and the elvis branch calls
        // view.showBarcodeScanner, so no instructions page is built.
        cmsStaticDataProvider.getCachedStaticData()?.let {
            // Both platforms are built on every call, whatever device is running. Step numbers 1
            // to 4 are set by hand, and each step number gets the same stepImage value on both
            // platforms. Only the android step two has a link; its lambda reads
            // configManager.getHelpText() when the link is tapped, not when the page is built, and
            // passes it to view.showError.
            view.showImportResult(
                DeviceWalletImportPageContent(
                    android = DeviceWalletImportPageContentPlatform(
                        title = it.pelraRexInstructions.googlePayInstructions.title,
                        pageDescription = it.pelraRexInstructions.googlePayInstructions.message,
                        stepOne = PelraRexStep(
                            stepNumber = 1,
                            stepDescription = it.pelraRexInstructions.googlePayInstructions.stepOne,
                            stepImage = 3
                        ),
                        stepTwo = PelraRexStep(
                            stepNumber = 2,
                            stepDescription = it.pelraRexInstructions.googlePayInstructions.stepTwo,
                            stepLinkText = it.pelraRexInstructions.googlePayInstructions.stepTwoDeviceHelp,
                            stepOnClickLink = {
                                view.showError(configManager.getHelpText())
                            },
                            stepImage = 4
                        ),
                        stepThree = PelraRexStep(
                            stepNumber = 3,
                            stepDescription = it.pelraRexInstructions.googlePayInstructions.stepThree,
                            stepImage = 5
                        ),
                        stepFour = PelraRexStep(
                            stepNumber = 4,
                            stepDescription = it.pelraRexInstructions.googlePayInstructions.stepFour,
                            stepImage = 6
                        )
                    ),
                    ios = DeviceWalletImportPageContentPlatform(
                        title = it.pelraRexInstructions.appleWalletInstructions.title,
                        pageDescription = it.pelraRexInstructions.appleWalletInstructions.message,
                        stepOne = PelraRexStep(
                            stepNumber = 1,
                            stepDescription = it.pelraRexInstructions.appleWalletInstructions.stepOne,
                            stepImage = 3
                        ),
                        stepTwo = PelraRexStep(
                            stepNumber = 2,
                            stepDescription = it.pelraRexInstructions.appleWalletInstructions.stepTwo,
                            stepImage = 4
                        ),
                        stepThree = PelraRexStep(
                            stepNumber = 3,
                            stepDescription = it.pelraRexInstructions.appleWalletInstructions.stepThree,
                            stepImage = 5
                        ),
                        stepFour = PelraRexStep(
                            stepNumber = 4,
                            stepDescription = it.pelraRexInstructions.appleWalletInstructions.stepFour,
                            stepImage = 6
                        )
                    )
                )
            )
        } ?: view.showBarcodeScanner()
    }

    /**
     * The analytics event is tracked before view.showProgress, so the event is recorded even if
     * showing progress changes the screen; no other view call is made here.
     */
    override fun shareInstructions() {
        analyticsProvider.track(AnalyticsEvent.TptDeviceWalletInstructionsCloseTapped)
        view.showProgress()
    }
}
