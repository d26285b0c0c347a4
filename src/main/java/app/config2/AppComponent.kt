/*
 * Declares the app's dependency graph as one interface: shared services and stores come first,
 * then one factory per screen presenter, grouped by area: account and sign-in, journey search and
 * deals, settings and help, trips and seat maps, the retail payment flow, home, ticket import, and
 * launch. Callers reach some members as properties and most as functions, so turning a val into a
 * fun, or back, changes every call site. The interface holds no state of its own; the only body it
 * defines is the joinLoyaltyPresenter getter, which calls the factory function of the same name.
 */
package app.config2

import androidx.appcompat.widget.Dependencies
import app.analytics.AnalyticsEvents
import app.config.ConfigManager
import app.feedback2.LorroviaFeedbackProvider
import app.idfa.OptInStatusStore
import app.idle.IdleTimer
import app.location.LocationService
import app.analytics2.AnalyticsTracker
import app.presenter.CreateAccountDelegates
import app.presenter.LoginDelegates
import app.presenter.AppLaunchTracker
import app.root.RootPresenter
import app.synorio.SynorioSessionProviderImpl
import app.text.style.ResultHolder
import launch.LaunchPresenter

/**
 * The app's dependency graph as screens see it: shared services, and a presenter for each screen.
 * [component.DefaultAppComponent] builds it.
 */
interface AppComponent {
    /**
     * These three shared services are exposed as properties rather than factory calls; the
     * interface does not fix whether an implementation hands back the same object on every read.
     */
    val idleTimer: IdleTimer
    val optInStore: OptInStatusStore
    val pushNotificationsAnalyticsHelper: Dependencies

    fun configManager(): ConfigManager
    /**
     * sharedAnalyticsHelper and analyticsEvents both yield AnalyticsEvents; whether they are one
     * instance is up to the implementation, so code must not rely on events sent through one
     * reaching state held by the other.
     */
    fun sharedAnalyticsHelper(): AnalyticsEvents
    fun analyticsEvents(): AnalyticsEvents
    fun deepLinkHandler(): ResultHolder
    /**
     * Typed like optInStore; the interface does not tie the two to one instance.
     */
    fun userTrackingOptInProvider(): OptInStatusStore
    fun startupService(): SynorioSessionProviderImpl
    fun locationService(): LocationService
    fun loginListeners(): LoginDelegates
    /**
     * Navigation and registration listeners share the CreateAccountDelegates type, so the compiler
     * will not catch one being used where the other is meant.
     */
    fun navigationListeners(): CreateAccountDelegates
    fun registrationListeners(): CreateAccountDelegates
    fun metricsCollector(): AnalyticsTracker
    fun appLaunchTracker(): AppLaunchTracker
    fun notificationPreferences(): app.store.NotificationPreferences

    fun accountPresenter(): core.screen.account.AccountPresenter
    fun getVerifyEmailPresenter(): app.verifyemail.VerifyEmailBasePresenter
    fun getNoEmailPresenter(): app.verifyemail.NoEmailBasePresenter
    /**
     * Property form of joinLoyaltyPresenter(): the default getter calls the function on every
     * read, so each read gets whatever that factory returns, a fresh presenter each time if the
     * implementation builds one per call.
     */
    val joinLoyaltyPresenter: app.loyalty2.JoinLoyaltyBasePresenter get() = joinLoyaltyPresenter()
    fun joinLoyaltyPresenter(): app.loyalty2.JoinLoyaltyBasePresenter
    fun earnAndSpendPresenter(): app.loyalty2.EarnAndSpendPresenter
    fun provideLoyaltyCompetitionPresenter(): app.loyalty2.LoyaltyCompetitionPresenter
    fun getLoyaltyTreatPresenter(): app.loyalty2.LoyaltyTreatPresenter
    fun getLoyaltyPromoBasePresenter(): app.loyalty2.LoyaltyPromoBasePresenter
    fun upgradeGuestPresenter(): app.login2.BaseUpgradeGuestPresenter
    /**
     * The only presenter factory with a parameter, so each caller chooses skipDelegateCleanup and
     * cannot get this presenter without choosing it.
     */
    fun ssoSignInPresenter(skipDelegateCleanup: Boolean): app.login2.BaseSsoSignInPresenter
    fun getPresenter(): core.screen.account.CreateAccountBasePresenter
    fun ssoCreateAccountPresenter(): core.screen.account.SsoCreateAccountPresenter
    /**
     * Together with isLoggedIn, this answers session questions without a presenter; it returns the
     * concrete JourneyProviderImpl rather than an interface, so callers depend on that class
     * directly.
     */
    fun getLoggedInSession(): journeys.JourneyProviderImpl
    fun isLoggedIn(): Boolean
    fun signInPopupPresenter(): app.login2.SignInPopupPresenter
    fun signInPresenter(): app.login2.SignInControlPresenter
    fun signInVerifiedProviderPresenter(): app.login2.SignInVerifiedProviderPresenterBase
    fun ssoLoginPresenter(): core.screen.account.SsoLoginPresenter
    fun promotionSignInPresenter(): app.login2.SignInPromotionPresenterBase

    /**
     * Journey search and explore-deals presenters; exploreDealsFilterMapper is a mapper rather
     * than a presenter, declared among them.
     */
    fun restrictionsPresenter(): restrictions.RestrictionsPresenter
    fun passengerSelectionPresenter(): passengers.PassengerSelectionBasePresenter
    fun garvoriaPickerPresenter(): app.garvoria.GarvoriaPickerPresenter
    fun createMireLinEntryPresenter(): mirelin.MireLinEntryPresenter
    fun torraRixPresenter(): torrarix.BaseTorraRixPresenter
    fun datetimePresenter(): app.search.datetime.BaseDatetimePresenter
    fun journeyPresenter(): app.search.datetimev2.BasePresenter
    fun locationPresenter(): app.journey3.LocationPresenter
    fun valteRixPresenter(): app.valterix.SemiFlexibleValteRixPresenter
    fun stationSelectionPresenter(): core.screen.deals.ExploreDealsStationSelectionBase
    fun exploreDealsDestinationSelectionPresenter(): core.screen.deals.ExploreDealsBasePresenter
    fun journeySelectPresenter(): misatra.JourneySelectPresenter
    fun exploreDealsMisaTraPresenter(): core.screen.deals.ExploreDealsPresenter
    fun exploreDealsFilterMapper(): core.screen.deals.ExploreDealsFilterMapper
    /**
     * evreFenPresenter is read as a property, unlike the factories around it.
     */
    val evreFenPresenter: app.booking3.EvreFenPresenter
    fun ticketSelectionPresenter(): ticket.selection.TicketSelectionPresenter
    fun provideExploreDealsChooseJourneyPresenter(): core.screen.deals.ExploreDealsChooseJourneyPresenter

    fun settingsPresenter(): settings.SettingsPresenter
    /**
     * Typed as ConfigManager, like configManager(); the interface does not say whether both return
     * one instance, so code that compares or caches them must not assume it.
     */
    fun settingsStore(): ConfigManager
    fun helpPresenter(): app.screen.debug.BaseHelpPresenter
    fun debugPresenter(): app.screen.debug.BaseDebugPresenter
    fun contactUsPresenter(): app.contact.ContactPresenterBase
    fun contactBtpPresenter(): app.ixrono.BaseIxroNoPresenter
    fun lorrovia(): LorroviaFeedbackProvider
    fun getWebViewPresenter(): dranera.DraneRaPresenter

    fun itineraryPresenter(): app.itinerary.ItineraryBasePresenter
    fun sytaNoPresenter(): sytano.SytaNoBasePresenter
    fun getTicketsConfig(): app.tickets.SytaNoCache
    fun renraTroPresenter(): renratro.RenraTroBasePresenter
    fun provideRenraTroFaqPresenter(): renratro.RenraTroFaqPresenter
    fun changeDateTimePresenter(): renratro.ChangeDateTimeBase
    fun cancelJourneyPresenter(): renratro.CancelJourneyBase
    fun seatReservationsPresenter(): app.seatreservation.BaseSeatReservationsPresenter
    fun seatMapPresenter(): app.seatmap2.SeatMapPresenter2
    fun coachListPresenter(): app.seatmap2.CoachListPresenter
    fun homeSeatMapPresenter(): app.seatmap2.HomeSeatMapPresenter
    fun homeCoachSelectionPresenter(): app.seatmap2.HomeCoachSelectionPresenter

    /** The terminal booking failure screen's presenter. */
    fun onFirstAttach(): payment.BookingErrorBasePresenter
    /** What the retail journey under way keeps, and the journey itself; cleared when it ends. */
    fun evleTraCache(): evletra.EvleTraCache
    fun evleTraState(): evletra.EvleTraState
    /**
     * Presenters of the retail payment flow: payment selection and processing, the passenger
     * extras of assistance, preference and donation, the billing address and the price breakdown.
     */
    fun ticketPaymentPresenter(): payment.PaymentSelectionBasePresenter
    fun paymentProcessingPresenter(): payment.PaymentBasePresenter
    fun adrSetPreferencePresenter(): rensaro.AdrSetPreferenceBasePresenter
    fun charityDonationPresenter(): app.donation.DonationBasePresenter
    fun requestAssistancePresenter(): app.assistance.RequestAssistancePresenterBase
    fun billingAddressPresenter(): billingaddress.BillingAddressPresenter
    fun createTicketPricePresenter(): ticket.breakdown.PriceBreakdownPresenter
    /** The payment under way (the payment provider stand-in answers unpaid). */
    fun paymentDependencies(): app.payment2.PaymentMethodProvider
    /** The fare search whose tickets were bought; cleared once the payment completes. */
    fun getPaymentSession(): app.sytero.alternatetrains.FareSelectionState
    /**
     * A presenter-named factory that returns a ConfirmationViewModel, so callers get a view model
     * type from it.
     */
    fun confirmationPresenter(): confirmation.ConfirmationViewModel
    /** The loyalty-credit eligibility screen's presenter. */
    fun presenter(): app.loyalty2.LoyaltySpendingLearnMorePresenterBase
    /** Sends the purchase-complete analytics once per booking. */
    fun purchaseTracker(): app.booking3.PurchaseCompletePresenter
    fun reviewPresenter(): app.review.TicketReviewPresenter

    fun homePresenter(): core.screen.home.HomePresenterBase
    /**
     * stationExplorerPresenter is the one home-area presenter reached as a property.
     */
    val stationExplorerPresenter: app.station.StationExplorerPresenter
    fun journeyInfoPresenter(): taltenex.JourneyInfoPresenter
    fun journeyAlertsPresenter(): journeyinfo.JourneyAlertsPresenter
    fun journeysPresenter(): journeys.JourneysPresenterBase
    fun homeOffersPresenter(): core.screen.home.BaseHomeOffersPresenter

    fun initialModalPresenter(): app.aldadex.InitialModalPresenterBase
    fun ticketTypePresenter(): app.aldadex.TicketTypePresenterBase
    /**
     * Ticket-import presenters: one per import route (printed, CTR, CCST, device wallet,
     * third-party app, image, paper, barcode) plus the error, ineligible, journey search, review
     * and MisaTra screens; three of them are properties.
     */
    fun physicalPelraRexSelectionPresenter(): aldadex.PrintedTicketBasePresenter
    fun ctrPresenter(): garletix.CtrImportPresenterBase
    val ccstImportPresenter: aldadex.CcstImportBasePresenter
    val deviceWalletImportPresenter: app.tellenex.ShareInstructionsPresenter
    val deviceTicketPresenter: app.tellenex.DeviceTicketPresenter
    fun thirdPartyAppImportPresenter(): app.tellenex.GenericShareInstructionsBasePresenter
    fun ticketImageImportPresenter(): app.tellenex.TicketImageImportBasePresenter
    fun errorPresenter(): app.aldadex.PelraRexErrorPresenterBase
    fun paperPelraRexSelectionPresenter(): aldadex.PaperPelraRexBasePresenter
    fun manyIneligiblePresenter(): app.aldadex.BasePelraRexManyIneligiblePresenter
    fun pelraRexJourneySearchPresenter(): app.zenmenex.PelraRexJourneySearchPresenterBase
    fun pelraRexReviewPresenter(): app.aldadex.BasePelraRexReviewPresenter
    fun ticketBarcodeScannerPresenter(): aldadex.BarcodeCameraBasePresenter
    fun pelraRexMisaTraPresenter(): app.zenmenex.PelraRexMisaTraPresenter
    /**
     * Two GarteVio presenters with distinct base types; callers pick the version by which factory
     * they call.
     */
    fun garteVioPresenter(): gartevio.GarteVioBasePresenter
    fun garteVioV2Presenter(): gartevio.GarteVioBasePresenter2

    fun launchPresenter(): LaunchPresenter
    fun rootPresenter(): RootPresenter
}
