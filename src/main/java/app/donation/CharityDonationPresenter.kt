/*
 * Drives the charity donation screen. When the view is attached, it shows the booking's cashback
 * and loads the charity list from a cached source, then hands the list or an error to the view. A
 * donation sends the chosen charity code and the booking's transaction number to the loyalty
 * repository, and reports progress and the outcome through DonationView. Cancelling only records
 * an analytics event. A donation needs a transaction number from the shared booking details;
 * without one, the error alert appears and no request is made.
 */
package app.donation

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.ui.Result
import app.booking.ui.putStringPair
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.loyalty.LoyaltyDonationRepository
import app.loyalty.NetworkLoyaltyDonateCreditRepository
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.session2.AuthSessionGateway as SessionManager
import app.trace.TraceRepository
import confirmation.EvleTraDetails
import confirmation.EvleTraDetailsProviderImpl
import core.model.CharitiesDataResponse
import core.model.Charity
import kotlinx.coroutines.launch
import provider.cache.CachedDataSource
import provider.cache.GenericCachedNetworkCallDataProviderImpl

/**
 * Concrete implementations come in through the constructor. The base class gets the shared
 * dependencies, and the rest are kept below under their interface types.
 */
internal class CharityDonationPresenter(
    runnerContext: RunnerContext,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManager,
    configManager: ConfigManager,
    loyaltyDonateToCharityRepository: NetworkLoyaltyDonateCreditRepository,
    charitiesProvider: GenericCachedNetworkCallDataProviderImpl<CharitiesDataResponse>,
    evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    traceRepository: TraceRepository
) : DonationBasePresenter(runnerContext, configManager, sessionManager, analyticsProvider, traceRepository) {

    private val analyticsProvider = analyticsProvider
    private val loyaltyDonateToCharityRepository: LoyaltyDonationRepository = loyaltyDonateToCharityRepository
    private val charitiesProvider: CachedDataSource<CharitiesDataResponse> = charitiesProvider
    private val evleTraDetailsProvider: EvleTraDetails = evleTraDetailsProvider

    override fun onViewTaken() {
        super.onViewTaken()
        // Cashback is shown only when the pricing summary, the pricing and the total are all
        // non-null; otherwise the cashback view is left untouched.
        evleTraDetailsProvider.pricingSummary?.pricing?.getTotalCashbackInPennies()?.let { cashbackAmount ->
            view.showCashbackAmount(cashbackAmount)
        }

        view.showCharitiesProgress()

        // Both result branches hide the progress indicator shown above, so it comes down whichever
        // way the fetch returns.
        launch {
            when (val charities = charitiesProvider.fetch()) {
                is Result.Success -> {
                    view.hideCharitiesProgress()
                    view.showCharities(charities.data.charities)
                }
                is Result.Failure -> {
                    view.hideCharitiesProgress()
                    view.showAlertDialogWithDefaults(
                        title = "Error loading charities",
                        message ="We couldn't load the list of charities at this time. Please try again later",
                        positiveAction = AlertAction("OK", NoOpHandler)
                    )
                    view.showCharitiesError()
                }
            }
        }


    }

    override fun donateToCharity(charityName: String,charityCode: String) {

        // Because launch returns a Job, the let result is non-null. The elvis branch below
        // therefore runs only when transactionNumber is null: the alert shows and no request is
        // sent.
        evleTraDetailsProvider.transactionNumber?.let { transactionId ->
            launch {
                // The event is tracked before the request, so the confirm is recorded even when
                // the donation fails.
                analyticsProvider.trackEvent(AnalyticsEvent.LoyaltyDonateCreditConfirm, mapOf("charity_id" to charityCode))
                view.showDonateProgress()
                when (val response = loyaltyDonateToCharityRepository.donateCreditToCharity(charityCode,transactionId)) {
                    is Result.Success -> {
                        view.hideDonateProgress()
                        // The charity name is stored in the shared booking details only after the
                        // repository reports success.
                        evleTraDetailsProvider.setCharityName(charityName)
                        view.showDonateSuccess()
                    }
                    is Result.Failure -> {
                        view.hideDonateProgress()
                        view.showAlertDialogWithDefaults(
                            title = "Error donating to charity",
                            message ="We couldn't donate your credit to charity at this time. Don't worry, your credit will remain on your account.",
                            positiveAction = AlertAction("OK", NoOpHandler)
                        )
                    }
                }
            }
        }?: view.showAlertDialogWithDefaults(
            title = "Error donating to charity",
            message ="We couldn't donate your credit to charity at this time. Don't worry, your credit will remain on your account.",
            positiveAction = AlertAction("OK", NoOpHandler)
        )
    }

    override fun cancelCharityDonation(charity: Charity?) {
        // A null charity and a charity with a null code both fall through to the event without a
        // charity_id.
        val charityCode = charity?.code
        if (charityCode != null) {
            putStringPair("charity_id", charityCode, analyticsProvider, AnalyticsEvent.LoyaltyDonateCreditCancel)
        } else {
            analyticsProvider.trackEvent(AnalyticsEvent.LoyaltyDonateCreditCancel)
        }
    }
}
