/*
 * Drives the payment step. onViewTaken reads the journey review and the customer id to show saved
 * cards, an upgrade prompt or the add-card option, then applies any pending payment error and
 * heading. The method, card and add-card triggers store the choice on paymentMethodProvider, then
 * call initiatePayment through runIfSessionValid. runIfSessionValid calls onBookingExpired instead
 * of the action when the booking has expired. Missing state in onViewTaken is logged as a
 * PresenterStateException named with PRESENTER_NAME.
 */
package payment

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.synorio.SynorioUserSession
import app.synorio.SynorioUserSession as SessionProvider
import app.booking.ui.GooglePayPaymentResult
import app.booking.ui.PaymentConfiguration
import app.booking3.JourneyOperators
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.payment2.PaymentMethodProvider
import app.payment2.PaymentMethodProviderImpl
import app.presenter.PresenterStateException
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import confirmation.EvleTraDetails
import confirmation.EvleTraDetailsProviderImpl
import core.model.PaymentCard
import core.model.PaymentServiceProvider
import core.model.PaymentType

/**
 * Presenter for the ticket payment step: shows the saved cards
 * and starts the payment with the selected method.
 */
class TicketPaymentPresenter(
		dispatchers: RunnerContextImpl,
		sessionManager: SessionManagerImpl,
		sessionProvider: SynorioUserSession,
		private val analyticsProvider: AnalyticsTracker,
		evleTraDetailsProvider: EvleTraDetailsProviderImpl,
		paymentMethodProvider: PaymentMethodProviderImpl,
		cmsStaticDataProvider: CmsStaticDataCache,
		configManager: ConfigManager,
		traceRepository: NetworkTraceRepository
) : PaymentSelectionBasePresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

	/**
	 * The constructor arguments are kept under their interface types; only analyticsProvider is
	 * declared directly as a property.
	 */
	private val sessionProvider: SessionProvider = sessionProvider
	private val evleTraDetailsProvider: EvleTraDetails = evleTraDetailsProvider
	private val paymentMethodProvider: PaymentMethodProvider = paymentMethodProvider
	private val cmsStaticDataProvider: CmsStaticDataSource = cmsStaticDataProvider
	private val configManager: SettingsStore = configManager

	override fun onViewTaken() {
		super.onViewTaken()

		// If the details have expired for any reason.
		if (evleTraDetailsProvider.isExpired) {
			evleTraDetailsProvider.onBookingExpired()
		}

		val journeyReview = evleTraDetailsProvider.journeyReview
		// Without a journey review, nothing else is set up: loading is hidden, the missing state
		// is logged, and the method returns.
		if (journeyReview == null) {
			view.hideLoading()
			logger.logException(PresenterStateException(PRESENTER_NAME, "JourneyReview"))
			return
		}

		// Show cards if cbeId available.
		val customerId = sessionProvider.getCustomerId()
		if (customerId != null) {
			// The provider is chosen per customer. It decides both which saved cards are shown and
			// which provider the unmigrated-token check uses.
			val providerToDisplay = configManager.getPaymentProvider(customerId)
			val paymentCards = evleTraDetailsProvider.getPaymentCards(providerToDisplay)
			view.showCards(paymentCards)
			val paymentOptions = journeyReview.paymentOptions
			val hasCybersourceCards = paymentOptions.getPaymentCards(PaymentServiceProvider.CYBERSOURCE).isNotEmpty()
			// All three conditions must hold for the upgrade prompt. Because && short-circuits,
			// anyUnmigratedTokens runs only when the flag is on and Cybersource cards exist.
			if (configManager.isPaymentsUpgradeEnabled() &&
					hasCybersourceCards &&
					JourneyOperators.anyUnmigratedTokens(
							paymentOptions,
							providerToDisplay)
			) {
				cmsStaticDataProvider.getStaticData().paymentsUpgradeInformation.run {
					view.showRemoveConfirmation(title, message)
				}
			} else {
				view.showAddCard()
			}
		} else {
			// No cards or add-card option are shown here, but the alert, payment-error and retry
			// steps below still run.
			logger.warn("Cannot show saved cards as cbeId not available")
			logger.logException(PresenterStateException(PRESENTER_NAME, "cbeId"))
		}
		// Dismiss alert and show payment method if available.
		paymentMethodProvider.dismissAlert()
		paymentMethodProvider.getPaymentError()?.let {
			view.showPaymentMethod(it)
		}

		paymentMethodProvider.retryPayment()

		// This block runs only with a customer id. A valid billing address takes precedence over
		// authentication for the heading; if neither holds, no heading is set.
		sessionProvider.getCustomerId()?.also {
			if (configManager.isPaymentErrorFor(it)) {
				view.showError(configManager.getPaymentErrorMessage())
			}

			when {
				paymentMethodProvider.isBillingAddressValid() -> view.showHeading(configManager.getDefaultHeading())
				paymentMethodProvider.isAuthenticated() -> view.showHeading(configManager.getAlternateHeading())
			}
		}
	}

	override fun onBackPressed() {
		evleTraDetailsProvider.journeyReview?.paymentOptions?.let { paymentOptions ->
			val customerId = sessionProvider.getCustomerId()
			// A null customer id makes the subject null and falls to else, so CARD is reached only
			// with a non-null id and the !! holds. For cards, the customer's default card becomes
			// the payment step, or the alert is dismissed when there is none.
			when (customerId?.let { paymentMethodProvider.getPaymentType() }) {
				PaymentType.PAYPAL -> paymentMethodProvider.resetSession()
				PaymentType.CARD -> paymentOptions.getDefaultPaymentCard(configManager.getPaymentProvider(customerId!!))
					?.also { paymentMethodProvider.setPaymentStep(it.cardId) }
					?: paymentMethodProvider.dismissAlert()
				else -> paymentMethodProvider.dismissAlert()

			}
		}
		runIfSessionValid(view::hideLoading)
	}

	// region Predicates
	override fun getSelectedCardIndex(): Int? {
		// If the details have expired for any reason.
		if (evleTraDetailsProvider.isExpired) {
			evleTraDetailsProvider.onBookingExpired()
			return null
		}

		return evleTraDetailsProvider.passengerCount
	}

	// region triggers
	override fun onPaymentMethodSelected(result: GooglePayPaymentResult) {
		// Each trigger records its choice on the provider first, even when the booking has
		// expired. Only after that does it start the payment, and only if the booking is still
		// valid.
		paymentMethodProvider.setPaymentListener(result)
		runIfSessionValid(::initiatePayment)
	}

	override fun onAddCardClicked() {
		paymentMethodProvider.resetSession()
		runIfSessionValid(::initiatePayment)
	}

	override fun onCardSelected(card: PaymentCard) {
		paymentMethodProvider.setPaymentStep(card.cardId)
		runIfSessionValid(::initiatePayment)
	}

	override fun onRemoveCardClicked() {
		// Only records an analytics event; nothing is removed here.
		AnalyticsTracker.TrackingDefaults.track(analyticsProvider, AnalyticsEvent.OfferedGooglePay)
	}

	override fun onConfirmClicked() = runIfSessionValid(view::showNoCards)
	// endregion


	// region Payment Utilities
	/**
	 * Starts the payment with the selected method.
	 */
	private fun initiatePayment() {
		paymentMethodProvider.retryPayment()
		view.showGenericError()
		logger.info("Initiating payment from TicketPaymentPresenter")
		// The first callback passes token before isPayPal to showCardDetails. The second shows any
		// stored payment error, then hides loading.
		paymentMethodProvider.showOfflineAlert(view,
				{ url, title, isPayPal, token -> view.showCardDetails(url, title, token, isPayPal) },
				{ paymentMethodProvider.getPaymentError()?.let(view::showPaymentMethod); view.hideLoading() },
				{ view.hideLoading() },
				view::showLoading)
	}

	/**
	 * Create the [PaymentConfiguration] from the config manager.
	 */
	override fun createPaymentDetailsHelper(): PaymentConfiguration {
		// A new configuration is built from the settings store on each call.
		return PaymentConfiguration(configManager)
	}

	/**
	 * Run the action unless the journey details have expired.
	 */
	fun runIfSessionValid(action: () -> Unit) {
		// If the details have expired for any reason.
		if (evleTraDetailsProvider.isExpired) {
			// On expiry the action is skipped entirely, and callers get no other signal.
			evleTraDetailsProvider.onBookingExpired()
		} else {
			action()
		}
	}
	// endregion

	companion object {
		/**
		 * Context name attached to each PresenterStateException logged in onViewTaken.
		 */
		const val PRESENTER_NAME = "TicketPaymentPresenter"
	}
}
