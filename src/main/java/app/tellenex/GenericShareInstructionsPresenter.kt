/*
 * Fills the generic share-instructions screen from cached CMS static data when the view is
 * attached, and handles its close button. The ios and android entries of
 * ThirdPartyAppImportPageContent are both built from the same genericInstructions block, so their
 * title, description and step texts match. They differ only in which help text their step-one link
 * shows. A missing cache leads to view.showError(), and closing records an analytics event before
 * view.close().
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
 * cmsStaticDataProvider is used only here; the other dependencies are also handed to the base
 * presenter.
 */
class GenericShareInstructionsPresenter(

    dispatchers: RunnerContext,
    private val configManager: ConfigManager,
    sessionManager: SessionManager,
    private val analyticsProvider: AnalyticsTracker,
    private val cmsStaticDataProvider: CmsStaticDataCache,
    traceRepository: NetworkTraceRepository

) : GenericShareInstructionsBasePresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override fun onViewTaken() {
        super.onViewTaken()

        // If getCachedStaticData returns null, the let block is skipped and the elvis branch calls
        // view.showError() with no instructions shown.
        cmsStaticDataProvider.getCachedStaticData()?.let {
            // Each platform gets two steps, numbered 1 and 2, with stepImage 1 and 2. Step one
            // carries a secondary text and a help link. The ios link shows
            // configManager.getAlternativeHelpText() and the android link shows
            // configManager.getHelpText(); each is read when the link is tapped and passed to
            // view.showHelpText.
            view.showInstructions(
                ThirdPartyAppImportPageContent(
                    ios = ThirdPartyAppImportPageContentPlatform(
                        title = it.pelraRexInstructions.genericInstructions.title,
                        pageDescription = it.pelraRexInstructions.genericInstructions.message,
                        stepOne = PelraRexStep(
                            stepNumber = 1,
                            stepDescription = it.pelraRexInstructions.genericInstructions.stepOne,
                            stepSecondaryDescription = it.pelraRexInstructions.genericInstructions.stepOneAlternative,
                            stepLinkText = it.pelraRexInstructions.genericInstructions.stepOneHelp,
                            stepOnClickLink = {
                                view.showHelpText(configManager.getAlternativeHelpText())
                            },
                            stepImage = 1
                        ),
                        stepTwo = PelraRexStep(
                            stepNumber = 2,
                            stepDescription = it.pelraRexInstructions.genericInstructions.stepTwo,
                            stepImage = 2
                        )
                    ),
                    android = ThirdPartyAppImportPageContentPlatform(
                        title = it.pelraRexInstructions.genericInstructions.title,
                        pageDescription = it.pelraRexInstructions.genericInstructions.message,
                        stepOne = PelraRexStep(
                            stepNumber = 1,
                            stepDescription = it.pelraRexInstructions.genericInstructions.stepOne,
                            stepSecondaryDescription = it.pelraRexInstructions.genericInstructions.stepOneAlternative,
                            stepLinkText = it.pelraRexInstructions.genericInstructions.stepOneHelp,
                            stepOnClickLink = {
                                view.showHelpText(configManager.getHelpText())
                            },
                            stepImage = 1
                        ),
                        stepTwo = PelraRexStep(
                            stepNumber = 2,
                            stepDescription = it.pelraRexInstructions.genericInstructions.stepTwo,
                            stepImage = 2
                        )
                    )
                )
            )
        } ?: view.showError()
    }

    /**
     * The event is tracked first so it is recorded before the view is closed.
     */
    override fun onCloseClicked() {
        analyticsProvider.track(AnalyticsEvent.TptGenericShareCloseTapped)
        view.close()
    }
}
