/*
 * Drives the loyalty competition screen. When the view attaches, it loads CMS static data in a
 * coroutine. It shows the competition only if all eight screen fields are present, loyalty is
 * enabled, the session is SSO, the user is opted in and the end date has not passed; otherwise it
 * shows an error dialog whose OK closes the screen. Showing the competition stores its id in
 * competitionId, which onEnter later sends to the competition service, so entering works only
 * after a successful onViewTaken. onViewTerms and onDismiss act on the view directly.
 */
package app.loyalty2

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.synorio.SynorioSessionProvider
import app.synorio.SynorioUserSession
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.competition.CompetitionService
import app.competition.NetworkCompetitionRepository
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.config.SettingsStore
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.trace.NetworkTraceRepository
import app.booking.ui.Result
import app.booking.ui.WebViewParameters
import kotlinx.coroutines.launch
import datetime.DateFormats
import app.time.TimeUtils as TimeInstant

class CompetitionPresenter(
    dispatchers: RunnerContext,
    private val analyticsProvider: AnalyticsTracker,
    sessionManager: app.session2.AuthSessionGateway,
    configManager: ConfigManager,
    competitionRepository: CompetitionService,
    cmsStaticDataProvider: CmsStaticDataCache,
    sessionProvider: SynorioUserSession,
    traceRepository: NetworkTraceRepository
) : LoyaltyCompetitionPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * Set only just before the competition is shown. onEnter checks isInitialized, so a tap before
     * that, or after a failed load, ends in the failure alert instead of an exception.
     */
    private lateinit var competitionId: String

    /**
     * The constructor parameters are kept under the interface types SettingsStore and
     * CmsStaticDataSource, and all later calls in this class go through those fields.
     */
    private val configManager: SettingsStore = configManager

    private val competitionRepository: CompetitionService = competitionRepository

    private val cmsStaticDataProvider: CmsStaticDataSource = cmsStaticDataProvider

    private val sessionProvider: SynorioUserSession = sessionProvider

    override fun onViewTaken() {
        super.onViewTaken()
        launch {
            // A Failure from the static-data fetch and a Success with any of the eight fields null
            // both end in the same error dialog.
            when (val staticData = cmsStaticDataProvider.fetchStaticData()) {
                is Result.Success -> {
                    val competitionScreen = staticData.data.competitionScreen
                    // Checks only for null; empty strings pass this check.
                    val hasMissingFields = with(competitionScreen) {
                        listOf(
                            title,
                            subtitle,
                            intro,
                            description,
                            enterButtonText,
                            titleImage,
                            endDate,
                            competitionId
                        ).any { it == null }
                    }

                    if (hasMissingFields) {
                        showErrorDialog()
                    } else {
                        val isSsoSession = sessionProvider.isSsoSession()
                        // If getUserInfo() returns null, the user counts as not opted in, since
                        // null never equals OPTED_IN.
                        val isOptedIn = sessionProvider.getUserInfo()?.loyaltyStatus == SynorioUserSession.OptInStatus.OPTED_IN

                        val endDateFormat = DateFormats.formatter("yyyy-MM-dd")
                        // A missing or unparseable end date becomes null, which marks the
                        // competition inactive and leads to the error dialog instead of a thrown
                        // exception.
                        val endDate = competitionScreen.endDate?.let {
                            try {
                                endDateFormat.parse(it).local.date
                            } catch (e: Exception) {
                                null
                            }
                        }
                        // Still active on the end date itself
                        val isCompetitionActive = endDate != null && TimeInstant(System.currentTimeMillis()).date <= endDate

                        // All four conditions must hold. If any one fails, the same generic error
                        // dialog is shown, so the user cannot tell which check failed.
                        if (configManager.isLoyaltyEnabled() && isSsoSession && isOptedIn && isCompetitionActive) {
                            val title = competitionScreen.title
                            val subtitle = competitionScreen.subtitle
                            val intro = competitionScreen.intro
                            val description = competitionScreen.description
                            val enterButtonText = competitionScreen.enterButtonText
                            val titleImage = competitionScreen.titleImage
                            val screenEndDate = competitionScreen.endDate
                            val id = competitionScreen.competitionId
                            // hasMissingFields already ruled out nulls, but properties of another
                            // object are not smart-cast. So each one is copied to a local and
                            // checked again to get non-null Strings.
                            if (title != null && subtitle != null && intro != null && description != null &&
                                enterButtonText != null && titleImage != null && screenEndDate != null && id != null
                            ) {
                                // Stored before showCompetition, so an enter tap on the shown
                                // screen finds the id.
                                competitionId = id
                                view.showCompetition(
                                    CompetitionPageDetails(
                                        title,
                                        subtitle,
                                        intro,
                                        description,
                                        enterButtonText,
                                        titleImage,
                                        screenEndDate,
                                        competitionId
                                    )
                                )
                            }
                        } else {
                            showErrorDialog()
                        }
                    }
                }
                is Result.Failure -> showErrorDialog()
            }
        }
    }

    override fun onDismiss() {
        view.dismiss()
    }

    /**
     * Shows loading and tracks the entered event before any request, so the event is recorded even
     * when the request fails or no id is stored. Every path hides loading. Success shows a
     * confirmation message; any other result, or a missing id, shows an alert whose OK does
     * nothing, leaving the screen open for another try.
     */
    override fun onEnter() {
        launch {
            view.showLoading()
            analyticsProvider.track(AnalyticsEvent.LoyaltyCompetitionEntered)
            if (::competitionId.isInitialized) {
                when (competitionRepository.enterCompetition(competitionId)) {
                    is Result.Success -> {
                        view.hideLoading()
                        view.showMessage("You've entered. Good luck!")
                    }
                    else -> {
                        view.hideLoading()
                        view.showAlertDialogWithDefaults("Request failed", "Failed to enter, please try again", AlertAction("OK", NoOpHandler))
                    }
                }
            } else {
                view.hideLoading()
                view.showAlertDialogWithDefaults("Request failed", "Failed to enter, please try again", AlertAction("OK", NoOpHandler))
            }
        }

    }

    /**
     * Opens the configured terms URL with the configured terms title.
     */
    override fun onViewTerms() {
        view.openUrl(configManager.termsUrl(), WebViewParameters(configManager.termsTitle(), true), false)
    }

    /**
     * Used for load and eligibility failures. Unlike the enter-failure alert, its OK closes the
     * whole screen.
     */
    private fun showErrorDialog() {
        view.showAlertDialogWithDefaults(
            configManager.errorTitle(),
            configManager.errorMessage(),
            AlertAction("OK") { view.dismiss() }
        )
    }
}
