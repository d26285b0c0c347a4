/*
 * Runs a PIN entry screen that authorises the promotion currently being applied. onViewTaken shows
 * the promotion's title and subtitle from settings. submitPin sends the stored promotion code with
 * the PIN to the promotions repository. It then routes the outcome: success stores the token, an
 * invalid PIN shows a plain alert, and other outcomes offer a resubmit or a close. The submitting
 * flag blocks a second request until the current one returns.
 */
package mirelin

import app.analytics2.AnalyticsTracker
import app.analytics2.FailureReason
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.promotions.NetworkPromotionsRepository
import app.promotions.PromotionsRepository
import app.promotions.applying.ApplyingPromotionState
import app.promotions.applying.PrefsApplyingPromotionState
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.promotions.AuthorisePromotionResponse
import core.model.promotions.PromotionAuthorisationResult
import kotlinx.coroutines.launch

class MireLinEntryPresenter(
        dispatchers: RunnerContextImpl,
        sessionManager: SessionManagerImpl,
        analyticsProvider: AnalyticsTracker,
        configManager: ConfigManager,
        applyingPromotionProvider: PrefsApplyingPromotionState,
        promotionsRepository: NetworkPromotionsRepository,
        traceRepository: NetworkTraceRepository
) : PinEntryPresenter(
        dispatchers,
        configManager,
        sessionManager,
        analyticsProvider,
        traceRepository
) {
    /**
     * True from submission until the repository call returns; submitPin ignores calls while it is
     * set, so a double tap sends one request.
     */
    var submitting = false

    /**
     * The constructor arguments are kept under these interface types; the same configManager also
     * reaches the base presenter as ConfigManager.
     */
    private val configManager: SettingsStore = configManager
    private val applyingPromotionProvider: ApplyingPromotionState = applyingPromotionProvider
    private val promotionsRepository: PromotionsRepository = promotionsRepository

    override fun onViewTaken()
    {
        // Base setup runs before the view gets the promotion text; the title is built from the
        // applying promotion's name.
        super.onViewTaken()
        view.showPromotion(
                title = configManager.mireLinTitle(applyingPromotionProvider.name),
                subtitle = configManager.mireLinSubtitle()
        )
    }

    override fun submitPin(pin: String)
    {
        if (submitting) return

        submitting = true
        view.setLoading(true)

        // The request runs in a coroutine launched from this presenter, so submitPin returns
        // straight after turning loading on.
        launch {
            val result = promotionsRepository.authorisePromotion(
                    code = applyingPromotionProvider.code,
                    pin = pin
            )

            // Cleared before the result is handled, so a resubmission from the dialogs below is
            // not blocked by the guard.
            submitting = false
            view.setLoading(false)

            when (result) {
                is Result.Success  -> {
                    val promotion: AuthorisePromotionResponse = result.data
                    when (promotion.authorisationResult) {
                        PromotionAuthorisationResult.SUCCESS -> {
                            logger.info("Promotion '${promotion.code}' successfully authorised using pin")
                            // The returned token is saved in the applying-promotion state before
                            // the view reports success.
                            applyingPromotionProvider.setAuthorisationToken(promotion.authorisationToken!!)
                            view.showAuthorised()
                        }
                        PromotionAuthorisationResult.PIN_INVALID -> {
                            // Ok does nothing, so the user stays on the entry screen to try
                            // another PIN.
                            view.showAlertDialogWithDefaults(
                                    title = "Invalid PIN",
                                    positiveAction = AlertAction("Ok", NoOpHandler),
                                    cancelable = true
                            )
                        }
                        else -> {
                            logger.warn("Promotion pin entry authorisation failed with reason ${promotion.authorisationResult}")
                            // Both Ok and dismissing the dialog close the screen as a failure.
                            view.showAlertDialogWithDefaults(
                                    title = configManager.mireLinFailureMessage(),
                                    positiveAction = AlertAction("Ok", ViewCloseFailureFunction(view)),
                                    cancelable = true,
                                    dismissHandler =  ViewCloseFailureReference(view)
                            )
                        }
                    }
                }
                is Result.Failure  -> {
                    when (result.reason) {
                        FailureReason.OFFLINE -> {
                            // Offline failures get a retry alert whose action resubmits the same
                            // PIN.
                            showRetryableOfflineAlert(
                                    "promotion_pin_auth",
                                    SubmitPinFunction(this@MireLinEntryPresenter, pin)
                            )
                        }
                        else    -> {
                            logger.warn("Promotion pin authorisation request failed. Reason: ${result.reason}")
                            // Not cancelable, so the user must pick Retry, which resubmits the
                            // same PIN, or Cancel, which closes the screen as a failure.
                            view.showAlertDialogWithDefaults(
                                    title = configManager.requestFailureMessage(),
                                    message = configManager.requestFailureDetail(),
                                    positiveAction = AlertAction(
                                            "Retry",
                                            RetryPinFunction(this@MireLinEntryPresenter, pin)
                                    ),
                                    negativeAction = AlertAction(
                                            "Cancel",
                                            CancelPinFunction(this@MireLinEntryPresenter)
                                    ),
                                    cancelable = false
                            )
                        }
                    }
                }
            }
        }
    }
}
