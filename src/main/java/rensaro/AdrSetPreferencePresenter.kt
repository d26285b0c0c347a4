/*
 * Fills the One-click Delay Repay preference screen and saves the customer's choices. On view
 * attachment it builds AdrDisplayData from cached CMS static data plus the stored EvleTraDetails
 * state, or falls back to the charity name and URL from settings when that content is missing.
 * Saving sends the choices for the stored transaction number through RensaRoRepository in a
 * coroutine and writes them back to EvleTraDetails only on success. One error alert covers both a
 * failed call and a missing transaction number.
 */
package rensaro

import app.analytics2.AnalyticsTracker
import app.booking.ui.Result
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.repository.adr.RensaRoRepository
import app.repository.adr.NetworkAdrSetPreferenceRepository
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import confirmation.EvleTraDetails
import confirmation.EvleTraDetailsProviderImpl
import core.model.AutomatedDelayRepayment
import kotlinx.coroutines.launch

/**
 * Fixed content of the alert shown for every saving failure.
 */
private const val ADR_ERROR_TITLE: String = "Error setting preferences"
private const val ADR_ERROR_TEXT: String =
    "We couldn't update your One-click Delay Repay preferences at this time."
private const val ADR_ERROR_BUTTON_TEXT: String = "OK"

internal class AdrSetPreferencePresenter(
    dispatchers: RunnerContextImpl,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    cmsStaticDataProvider: CmsStaticDataCache,
    adrSetPreferenceRepository: NetworkAdrSetPreferenceRepository,
    evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    traceRepository: NetworkTraceRepository
) : AdrSetPreferenceBasePresenter(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {

    private val configRepository: SettingsStore = configManager
    private val cmsStaticDataSource: CmsStaticDataSource = cmsStaticDataProvider
    private val rensaRoRepository: RensaRoRepository = adrSetPreferenceRepository
    private val evleTraDetails: EvleTraDetails = evleTraDetailsProvider

    override fun onViewTaken() {
        super.onViewTaken()
        // Only the cached copy is read and no fetch is made, so a missing cache or a missing ADR
        // section both take the fallback branch.
        val automatedDelayRepayment: AutomatedDelayRepayment? =
            cmsStaticDataSource.getCachedStaticData()
                ?.automatedDelayRepayment
        if (automatedDelayRepayment != null) {
            // The current choices come from EvleTraDetails: isActive feeds optedOut and
            // hasChangedSeats feeds setToDonate, the same fields savePreferences writes after a
            // successful save.
            val displayData = AdrDisplayData(
                adrIntroText = automatedDelayRepayment.introMessage,
                charityLogoUrl = automatedDelayRepayment.charityLogoImage,
                charityDescription = automatedDelayRepayment.charityDescription,
                charityFindOutMoreUrl = automatedDelayRepayment.charityFindOutMoreUrl,
                optedOut = evleTraDetails.isActive,
                setToDonate = evleTraDetails.hasChangedSeats()
            )
            view.showAdrDisplayData(displayData)
        } else {
            logger.warn("Issue with AutomatedDelayRepayment content in CMS Static Data.")
            view.showCharityDetails(
                text = configRepository.charityName,
                findOutMoreUrl = configRepository.charityUrl
            )
        }
    }

    /**
     * Retry just redisplays the form; it does not resend the last choices.
     */
    override fun onRetryClicked() {
        view.showPreferenceForm()
    }

    override fun savePreferences(
        optOut: Boolean,
        donate: Boolean
    ) {
        // Donating only applies when the customer has not opted out
        val setToDonate: Boolean =
            !optOut && donate
        val transactionId: String? = evleTraDetails.transactionNumber
        // Without a transaction number no request is sent and the error alert appears at once.
        if (transactionId != null) {
            launch {
                view.showLoading()
                // Example: optOut false, donate true sends (id, false, true), while optOut true,
                // donate true sends (id, true, false) because setToDonate is forced off.
                when (rensaRoRepository.updatePreference(
                    transactionId,
                    optOut,
                    setToDonate
                )) {
                    is Result.Success<*> -> {
                        view.hideLoading()
                        // Local state changes only after the repository reports success, so a
                        // failure leaves EvleTraDetails unchanged.
                        evleTraDetails.isActive = optOut
                        evleTraDetails.setChangedSeats(setToDonate)
                        // setToDonate already implies not opted out, so the text is "Donated to
                        // charity" exactly when a donation was saved, and "Confirmed" otherwise.
                        view.showSuccessMessage(
                            if (!optOut && setToDonate) "Donated to charity" else "Confirmed"
                        )
                    }
                    is Result.Failure<*> -> showSavingError()
                }
            }
        } else {
            showSavingError()
        }
    }

    private fun showSavingError() {
        view.hideLoading()
        view.showAlertDialog(
            title = ADR_ERROR_TITLE,
            message = ADR_ERROR_TEXT,
            positive = AlertAction(
                title = ADR_ERROR_BUTTON_TEXT,
                handler = NoOpHandler
            )
        )
    }
}
