/*
 * Checks a code typed by the user, posts it to the repository inside a coroutine, and sends the
 * outcome either into the shared PelraRexState or to error alerts. onViewTaken fills the title and
 * message from cached CMS data. submitCtrCode is the only method that reaches the network. A
 * length or character failure returns early, before the submission is tracked and before any
 * request is made.
 */
package garletix

import app.analytics2.AnalyticsTracker
import app.booking.ui.Result
import app.callbacks2.DelayCategory
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.session2.SessionManagerImpl
import app.pelraRex.NetworkGarleTixRepository
import app.pelrarex.ImportError
import app.pelrarex.ImportErrorMapper
import app.pelrarex.ProcessErrorType
import app.pelrarex.PelraRexAnalyticsTracker
import app.pelrarex.PelraRexState
import app.pelrarex.PelraRexTracker
import app.aldadex.PelraRexEligibilityChecker
import app.aldadex.PelraRexEligibilityGate
import app.trace.NetworkTraceRepository
import core.repository.garleTix.GarleTixRepository
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.launch

class GarleTixPresenter(
		dispatchers: RunnerContextImpl,
		sessionManager: SessionManagerImpl,
		configManager: ConfigManager,
		analyticsProvider: AnalyticsTracker,
		cmsStaticDataProvider: CmsStaticDataCache,
		garleTixRepository: NetworkGarleTixRepository,
		pelraRexProvider: PelraRexState,
		pelraRexAnalytics: PelraRexTracker,
		pelraRexMissingJourneySignatureHelper: PelraRexEligibilityGate,
		traceRepository: NetworkTraceRepository
) : CtrImportPresenterBase(dispatchers,
		configManager,
		sessionManager,
		analyticsProvider,
		traceRepository
) {

	/**
	 * The constructor arguments are kept under narrower interface types. configManager is the same
	 * object that is also passed to the base constructor.
	 */
	private val configManager: SettingsStore = configManager
	private val cmsStaticDataProvider: CmsStaticDataSource = cmsStaticDataProvider
	private val garleTixRepository: GarleTixRepository = garleTixRepository
	private val pelraRexProvider: PelraRexState = pelraRexProvider
	private val pelraRexAnalytics: PelraRexTracker = pelraRexAnalytics
	private val pelraRexMissingJourneySignatureHelper: PelraRexEligibilityGate =
			pelraRexMissingJourneySignatureHelper

	override fun onViewTaken() {
		super.onViewTaken()

		with(cmsStaticDataProvider.getStaticData().garleTixScreen) {
			view.showTitleAndMessage(title, message)
		}
	}

	override fun onCloseRequested() {
		view.close()
	}

	override fun submitCtrCode(ctrCode: String) {
		val formattedCode = ctrCode.uppercase(Locale.ROOT)
		// Length is checked first, so "BCF23" gets the wrong-length message before its characters
		// are ever looked at.
		if (formattedCode.length != CTR_LENGTH) {
			pelraRexAnalytics.trackProcessError(ProcessErrorType.CTR_WRONG_LENGTH)
			return view.showInvalidCtrError(configManager.getCtrWrongLengthMessage())
		} else if (!Pattern.compile("^(?!.*[10ADEIMOPQSUVYZ_])[A-Z0-9]*$").matcher(formattedCode).matches()) {
			pelraRexAnalytics.trackProcessError(ProcessErrorType.CTR_INVALID_CHARACTERS)
			return view.showInvalidCtrError(configManager.getCtrInvalidCharactersMessage())
		}
		pelraRexAnalytics.trackCtrSubmitted(formattedCode)
		view.showGenericError()
		launch {
			val request = GarleTixRepository.PostCtrFormRequest(formattedCode)
			val response =
					if (!configManager.isSubmitCtrFormEnabled()) {
						garleTixRepository.postCtrForm(
								request = request
						)
					} else {
						garleTixRepository.submitCtrForm(
								request = request
						)
					}
			view.hideLoading()
			when (response) {
				is Result.Success -> {
					val ctrResponse = response.data
					// if we are eligible for cashback, we continue as normal
					val ineligibleTickets = ctrResponse.tickets.filter { it.isEligibleForCashback == false }
					if (ineligibleTickets.isNotEmpty()) {

						// Only the first ineligible ticket's reason is mapped to an import error.
						// No tickets are stored in this branch, and the screen is closed.
						val message = ineligibleTickets.first().notEligibleForCashbackReason
						pelraRexProvider.setError(ImportErrorMapper.toImportError(message))
						view.onCloseRequested()
					} else {
						pelraRexProvider.reset()
						pelraRexAnalytics.trackCtrSuccessfulSubmit()
						pelraRexProvider.setCtrTickets(ctrResponse.tickets)
						// The gate picks between the imported-tickets view and the import error
						// once the tickets from this response are stored.
						pelraRexMissingJourneySignatureHelper.ifTicketsToImport(
								onHasTickets = { view.showImportedTickets() },
								onNoTickets = {view.showImportError()}
						)
					}
				}
				is Result.Failure -> {
					// If it's a connection issue, just show an offline notice
					when (DelayCategory.categoryOf(response.reason)) {
						DelayCategory.OFFLINE -> showOfflineAlert("tpt_ctr_submit")
						DelayCategory.SERVICE_UNAVAILABLE -> showServiceUnavailableError(response.errorResponse)
						// A captcha demand is not shown on this screen. It is stored as
						// CTR_REQUEST_ERROR in the shared state and the screen closes, the same as
						// for ineligible tickets.
						DelayCategory.CAPTCHA_REQUIRED -> {
							pelraRexProvider.setError(ImportError.CTR_REQUEST_ERROR)
							view.onCloseRequested()
						}
						else -> showErrorAlert("tpt_ctr_submit")
					}
				}
			}
		}
	}

	companion object {
		private const val CTR_LENGTH = 8
	}

}
