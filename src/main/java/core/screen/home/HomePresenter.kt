/*
 * Drives the home screen: it builds journey cards from the journey repository, adding check-in,
 * seat, live-data and spotlight details, and pushes them to the view along with header images,
 * alert banners, loyalty promotion cards and the station explorer. Work starts in onViewTaken,
 * which registers the presenter with the config, journey, session and login sources, starts the
 * CMS fetch and calls refreshHome; onViewDropped undoes those registrations. refreshHome runs a
 * fixed sequence: the minimum version check, the journeys or the no-journeys state, then the alert
 * banner, CMS promotions, perks carousel and station explorer. Each journey refresh fills
 * per-journey check-in leg ids and seat messages, which the check-in tap and confirmation read
 * later. Loyalty promo screens are gated by stored shown-flags, deep-link flags and a pending flag
 * that the image callbacks clear.
 */
package core.screen.home

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName as LoginSource
import app.analytics2.MarkAsUsedEvent
import app.analytics2.SpotlightType
import app.presenter.AlertAction as DialogButton
import app.presenter.NoOpHandler as NoOpAction
import provider.cache.CachedDataSource as CharitiesProvider
import checkin.network.CheckInRepository
import checkin.network.NetworkCheckInRepository as CheckInRepositoryImpl
import app.checkin.CheckInProvider
import app.checkin.CheckInStore
import app.cmsdata.CmsStaticDataSource
import app.cmsdata.CmsStaticDataCache as CmsStaticDataSourceImpl
import app.config.ConfigManager
import app.config.ConfigStore
import app.config.NavigationActions as ConfigUpdateListener
import app.config.SettingsStore
import core.model.CharitiesDataResponse
import core.model.Coach
import core.model.CmsStaticDataResponse
import core.model.JourneyTorneNo
import core.model.LoyaltyPromoCards
import core.model.TrainInformationResponse
import core.model.TrainName
import core.model.TransactionsResponse
import core.model.sytero.JourneyDirection
import core.model.shared.Leg
import core.model.shared.LegTravelMode
import core.model.shared.LegType
import core.repository.checkIn.CheckInRequest
import app.config2.Platform
import app.concurrency.RunnerContext
import app.concurrency.RunnerContextImpl
import app.station.StationRecommender
import app.fare.search.SyteRoRequestParameters
import app.fare.search.SyteRoRequestStationParameters
import app.fare.search.JourneyParameters
import core.repository.syteRo.SyteRoRepository
import core.repository.syteRo.NetworkSyteRoRepository as FareSearchRepositoryImpl
import app.feedback.FeedbackProvider
import app.model.codec.GeoLocation
import app.health.HealthCheckProvider
import app.health.HealthCheckSource
import app.booking.DateTimeUtils
import app.booking.LoyaltyCompetitions
import app.analytics.AnalyticsEvents as AnalyticsHelper
import journeys.JourneyProviderImpl
import app.journey5.JourneyRepository
import app.journey5.MisaTra as MissedTrainFeatureHelper
import app.journey5.JourneyActionHandler as MissedTrainFeatureHelperImpl
import app.journey5.Refreshable
import app.journey5.TransactionsListener
import app.journey5.UsedJourneyTracker
import app.journey5.UsedJourneyStore as UsedJourneyTrackerImpl
import app.journey5.JourneyUtils.reservedSeatsByCoach
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import journeys.JourneyAlertHelper as LiveJourneyHelper
import journeys.JourneyAlertHelperImpl as LiveJourneyHelperImpl
import app.location2.LocationConsumer
import app.location2.LocationProvider
import app.location2.LocationProviderImpl
import app.observers.ListenerRegistry as LoginCompleteDelegateManager
import app.observers.DefaultListenerRegistry as LoginCompleteDelegateManagerImpl
import app.observers.Listener as LoginCompleteListener
import loyalty.LoyaltyCreditStore as LoyaltyCreditProvider
import loyalty.LoyaltyCreditProvider as LoyaltyCreditProviderImpl
import app.collections.nonNullEntries as withoutNullValues
import state.ContextHolderImpl as ModalOfferProvider
import state.ContextHolderImpl as ModalOfferProviderImpl
import repository.OffersRepository
import repository.NetworkOffersRepository as OffersRepositoryImpl
import repository.UserInteractionProvider
import repository.UserInteractionProviderImpl
import app.journey3.StationRole
import app.offers.ModalDisplayOffer
import app.offers.OfferBase
import app.offers.OfferPlacement
import app.offers.SimpleDisplaySynorioOffer
import app.purchase.NetworkPurchaseSummaryRepository as PurchaseSummaryRepository
import app.booking.SearchPresenter as GarvoriaProvider
import app.sytero.alternatetrains.SyteRoResultsProvider as FareSearchResultsProvider
import app.sytero.alternatetrains.FareSelectionState as FareSearchResultsProviderImpl
import confirmation.UpgradeState as CojDetailsProvider
import confirmation.UpgradeStateImpl as CojDetailsProviderImpl
import confirmation.EvleTraDetails
import confirmation.EvleTraDetailsProviderImpl
import confirmation.SpotlightType as SearchEntryPoint
import searchform.SearchFormParametersProvider
import app.search2.SearchFormPresenter as SearchFormParametersProviderImpl
import app.search2.TicketType2 as TicketType
import app.session2.SessionListener
import app.session2.AuthSessionGateway as SessionManager
import app.session2.SessionManagerImpl
import app.booking.ui.Result
import app.booking.ui.WebViewParameters
import app.stations.StationsSource as StationProvider
import app.stations.StationsCache as StationProviderImpl
import app.storage.StorageProvider
import time.UtcDateProvider
import time.UtcDateProviderImpl
import toast.ToastService
import app.trace.TraceRepository
import app.trace.NetworkTraceRepository
import app.idfa.OptInStatus as TrackingOptInStatus
import app.idfa.OptInStatusStore as UserTrackingOptInProvider
import app.idfa.FacebookOptInStore as UserTrackingOptInProviderImpl
import journey2.FlexiProduct
import journey2.Journey2 as HomeJourney
import journey2.JourneysToDisplay
import app.synorio.SynorioUserSession
import app.synorio.SynorioUserSession.OptInStatus as LoyaltyStatus
import app.synorio.SessionManagerImpl as BloomreachUserSessionImpl
import app.util.SearchRequests as SearchFormWebUrlBuilder
import app.util.findStationByCrs
import app.util.parseDateTime
import util.toUkDateTime
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import app.time.Clock
import app.time.TimeUtils
import com.soywiz.klock.TimeProvider
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.minutes
import dates.BookingDate
import datetime.DateFormats

/**
 * Receives each collaborator as a concrete implementation and passes five of them to
 * HomePresenterBase. The same arguments are kept below under their interface types. The
 * implemented interfaces let it receive transaction, config, refresh, session, login-completion
 * and location callbacks.
 */
class HomePresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    sessionProvider: BloomreachUserSessionImpl,
    journeyProvider: JourneyProviderImpl,
    garvoriaProvider: GarvoriaProvider,
    stationProvider: StationProviderImpl,
    searchFormParametersProvider: SearchFormParametersProviderImpl,
    analyticsProvider: AnalyticsTracker,
    usedJourneyHelper: UsedJourneyTrackerImpl,
    remoteConfigManager: ConfigStore,
    cmsStaticDataProvider: CmsStaticDataSourceImpl,
    healthCheckProvider: HealthCheckProvider,
    storageProvider: StorageProvider,
    evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    syteRoResultsProvider: FareSearchResultsProviderImpl,
    charitiesProvider: CharitiesProvider<CharitiesDataResponse>,
    checkInRepository: CheckInRepositoryImpl,
    checkInsProvider: CheckInProvider,
    searchFormWebUrlBuilder: SearchFormWebUrlBuilder,
    purchaseSummaryRepository: PurchaseSummaryRepository,
    utcDateProvider: UtcDateProviderImpl,
    feedbackProvider: FeedbackProvider,
    syteRoRepository: FareSearchRepositoryImpl,
    missedTrainFeatureHelper: MissedTrainFeatureHelperImpl,
    offersRepository: OffersRepositoryImpl,
    userInteractionProvider: UserInteractionProviderImpl,
    modalOfferProvider: ModalOfferProviderImpl,
    loyaltyCreditProvider: LoyaltyCreditProviderImpl,
    competitionHelper: LoyaltyCompetitions,
    homeSpotlightHelper: HomeSpotlightHelperImpl,
    obviVioHelper: LiveJourneyHelperImpl,
    locationProvider: LocationProviderImpl,
    homeScreenAlertHelper: HomeScreenAlertHelperImpl,
    spotlightFooterTypeHelper: SpotlightProviderImpl,
    userTrackingOptInProvider: UserTrackingOptInProviderImpl,
    toastService: ToastService,
    stationExplorerHelper: StationRecommender,
    analyticsHelper: AnalyticsHelper,
    cojDetailsProvider: CojDetailsProviderImpl,
    loginCompleteDelegateManager: LoginCompleteDelegateManagerImpl,
    traceRepository: NetworkTraceRepository,
) : HomePresenterBase(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository),
    TransactionsListener,
    ConfigUpdateListener,
    Refreshable,
    SessionListener,
    LoginCompleteListener,
    LocationConsumer {

    // Set per journey (transaction and journey number) from its trip leg while building journey
    // cards, and read for the tapped journey when its check-in is confirmed.
    val checkInLegId = HashMap<Pair<String, Int>, String>()
    // URL of the destination header image chosen by the last journey refresh. Null means the
    // default CMS header is used, and showDefaultHeaderImage resets it to null.
    var destinationImageUrl: String? = null
    // Station code from the latest station explorer recommendation. A tap on the explorer does
    // nothing while it is null.
    var explorerStationCrs: String? = null
    // Set when the join-loyalty promo card is tapped, so the promo screens can show again despite
    // their stored shown-flags. It is cleared when either screen loads.
    var promoCardTapped: Boolean = false
    // Job of the static CMS fetch started on attach. A new fetch starts only when this one is not
    // active, and promo screen loading joins it first.
    var cmsStaticDataJob: Job? = null
    // Stops fetchLoyaltyPromotionalScreensContent from starting a second load while one is still
    // running.
    var loyaltyPromoScreensJob: Job? = null
    // Job of the charities and donation fetch. It starts on attach only when loyalty is enabled
    // and no earlier fetch is still active.
    var loyaltyDataJob: Job? = null
    // Set by the loyalty deep link for a signed-in non-member. It forces the join screen, and it
    // is cleared when that screen loads, after the creative slot has been tracked as a deep link.
    var joinLoyaltyDeepLink: Boolean = false
    // Counterpart of joinLoyaltyDeepLink for a signed-out user and the loyalty promo screen.
    var loyaltyDeepLink: Boolean = false
    // True when the last refresh found journeys or day passes. It selects the shortened or
    // extended deal finder CTA and the name tracked when the CTA is tapped.
    var hasJourneys: Boolean = false
    // True from the request of a promo screen background until the image callback reports loaded
    // or failed. No new promo screen load starts while it is set.
    var loyaltyPromoPending: Boolean = false

    // Each constructor argument is kept again here as the interface type that the rest of the
    // class uses.
    val dispatchers: RunnerContext = dispatchers
    val sessionManager: SessionManager = sessionManager
    val configManager: SettingsStore = configManager
    val sessionProvider: SynorioUserSession = sessionProvider
    val journeyProvider: JourneyRepository = journeyProvider
    val stationProvider: StationProvider = stationProvider
    val searchFormParametersProvider: SearchFormParametersProvider = searchFormParametersProvider
    val analyticsProvider: AnalyticsTracker = analyticsProvider
    val usedJourneyHelper: UsedJourneyTracker = usedJourneyHelper
    val remoteConfigManager: ConfigStore = remoteConfigManager
    val cmsStaticDataProvider: CmsStaticDataSource = cmsStaticDataProvider
    val healthCheckProvider: HealthCheckSource = healthCheckProvider
    val storageProvider: StorageProvider = storageProvider
    val evleTraDetailsProvider: EvleTraDetails = evleTraDetailsProvider
    val syteRoResultsProvider: FareSearchResultsProvider = syteRoResultsProvider
    val charitiesProvider: CharitiesProvider<CharitiesDataResponse> = charitiesProvider
    val checkInRepository: CheckInRepository = checkInRepository
    val checkInsProvider: CheckInStore = checkInsProvider
    val searchFormWebUrlBuilder: SearchFormWebUrlBuilder = searchFormWebUrlBuilder
    val purchaseSummaryRepository: PurchaseSummaryRepository = purchaseSummaryRepository
    val utcDateProvider: UtcDateProvider = utcDateProvider
    // Klock's system time source. It supplies now for reminder delays, open-return departures and
    // same-day checks.
    val timeProvider: TimeProvider = TimeProvider
    val feedbackProvider: FeedbackProvider = feedbackProvider
    val syteRoRepository: SyteRoRepository = syteRoRepository
    val missedTrainFeatureHelper: MissedTrainFeatureHelper = missedTrainFeatureHelper
    val offersRepository: OffersRepository = offersRepository
    val userInteractionProvider: UserInteractionProvider = userInteractionProvider
    val modalOfferProvider: ModalOfferProvider = modalOfferProvider
    val loyaltyCreditProvider: LoyaltyCreditProvider = loyaltyCreditProvider
    val competitionHelper: LoyaltyCompetitions = competitionHelper
    val homeSpotlightHelper: HomeOffersActions = homeSpotlightHelper
    val obviVioHelper: LiveJourneyHelper = obviVioHelper
    val locationProvider: LocationProvider = locationProvider
    val homeScreenAlertHelper: HomeScreenAlertHelper = homeScreenAlertHelper
    val spotlightFooterTypeHelper: SpotlightProvider = spotlightFooterTypeHelper
    val userTrackingOptInProvider: UserTrackingOptInProvider = userTrackingOptInProvider
    val toastService: ToastService = toastService
    val stationExplorerHelper: StationRecommender = stationExplorerHelper
    val analyticsHelper: AnalyticsHelper = analyticsHelper
    val cojDetailsProvider: CojDetailsProvider = cojDetailsProvider
    val loginCompleteDelegateManager: LoginCompleteDelegateManager = loginCompleteDelegateManager

    // Read from homeScreenAlertHelper on each attach. refreshHome and both alert tap handlers use
    // it to choose what is shown and tracked.
    var homeScreenAlertType: HomeScreenAlertState = HomeScreenAlertState.NONE
    // Text passed to the check-in confirmation dialog for every journey.
    var seatsConfirmMessage: String = "Confirm you are sitting in these seats to avoid being disturbed."
    // Text of the check-in reminder scheduled for eligible single-leg journeys.
    var checkInMessage: String = "Once you are in your seat check-in and you won't be disturbed during your journey"
    // Holds the seat line for each journey's check-in confirmation, keyed the same way as
    // checkInLegId. onCheckInTapped falls back to "No seats reserved" for a journey with no entry.
    val noSeatsMessage = HashMap<Pair<String, Int>, String>()
    // Passed unchanged into every journey card.
    var reservationMandatoryMessage: String = "To keep you safe, reservations are now mandatory to travel on Northway trains"
    // Records the promo cards shown since the view was attached. add returns false for a card
    // already present, so each card is shown and tracked once. Removing a card when it is hidden
    // lets it be tracked again.
    val shownPromoCards = LinkedHashSet<LoyaltyCardType>()
    val dateTimeUtils = DateTimeUtils()

    // Starts loading railcards and the station list as soon as the presenter is built, before any
    // view is attached.
    init {
        garvoriaProvider.loadRailcards()
        stationProvider.getStations()
    }

    // Rebuilds the journey cards from the journey repository and hands them to the view. Mapping
    // each journey to UpcomingJourneyCardParams also has side effects: it preloads header images,
    // schedules check-in reminders, tracks analytics, and fills noSeatsMessage and checkInLegId.
    // fromLiveUpdate is copied into every card. softRefresh skips resetting the spotlight helper.
    private fun refreshJourneys(fromLiveUpdate: Boolean = false, softRefresh: Boolean = false) {
        val homeScreenJourneys = journeyProvider.findJourney(this)
        val spotlightHelper = homeSpotlightHelper
        if (!softRefresh) {
            spotlightHelper.onRefresh()
        }
        // Null when the repository returns nothing. In that case no cards are built, and only day
        // passes can make hasJourneys true.
        val cards = homeScreenJourneys?.journeys?.map { journey ->
            val station = stationProvider.getStations().stations
                .firstOrNull { it.name == journey.endStation }
            // The destination is matched by station name. A name missing from the station list
            // leaves nlc null, and the default header is used.
            val nlc = station?.nlc
            val headerImages = cmsStaticDataProvider.getCachedStaticData()?.homeScreenHeaderImages
            // Runs for every journey, so destinationImageUrl ends up holding the image of the last
            // journey in the list, or null if that journey has no matching image.
            if (hasView()) {
                if (nlc == null) {
                    showDefaultHeaderImage()
                } else {
                    val url = headerImages?.firstOrNull { it.nlc == nlc }?.url
                    destinationImageUrl = url
                    if (url == null) {
                        showDefaultHeaderImage()
                    } else {
                        analyticsProvider.track(AnalyticsEvent.LoadingDestinationImage, mapOf("destination_nlc" to nlc))
                        view.preloadHeaderImage(url)
                    }
                }
            }

            val legs = journey.legs
            // Reminders are scheduled only for check-in eligible journeys with exactly one leg and
            // a known departure time.
            if (journey.isEligibleForCheckIn && legs != null && legs.size == 1) {
                val leg = legs.first().leg
                val reminderOffset = configManager.checkInReminderOffset().minutes.millisecondsLong
                val departureDateTime = leg.departureDateTime
                if (departureDateTime != null) {
                    val now = TimeUtils(timeProvider.now().unixMillis)
                    // The delay is departure minus now plus the configured offset converted to
                    // milliseconds. With departure one hour away and an offset of 15: 3,600,000 +
                    // 900,000 = 4,500,000 ms. A negative result means the moment has passed, and
                    // nothing is scheduled.
                    val delay = parseDateTime(DateTimeUtils.ISO_FORMAT, departureDateTime).value.toLong() -
                        now.value.toLong() + reminderOffset
                    if (delay >= 0L) {
                        // The id joins departure time, origin and destination, so the same leg
                        // yields the same id on every refresh.
                        val reminderId = "${leg.departureDateTime}${leg.origin}${leg.destination}"
                        view.scheduleCheckInReminder(checkInMessage, reminderId, delay)
                    }
                }
            }

            val showLiveTimes = journey.shouldShowObviVioFallback
            if (journey.showCheckInButton) {
                // Tracked from the journey's own flag, which is separate from the
                // showCheckInButton computed below for the card.
                analyticsProvider.track(AnalyticsEvent.CheckInButtonShown)
            }
            // Train legs are counted across all legs. The trip leg is the first leg of type TRIP,
            // and a missing trip leg counts as having no counted place.
            val trainLegCount = legs?.count { it.leg.mode == LegTravelMode.TRAIN }
            val tripLeg = legs?.firstOrNull { it.leg.type == LegType.TRIP }?.leg
            val hasCountedPlace = tripLeg?.hasLnerCountedPlace() ?: false
            // Check-in is only offered for a single train leg without a counted place
            val canCheckIn = trainLegCount == 1 && !hasCountedPlace

            val legId = tripLeg?.legId
            // A journey counts as checked in when the stored requests contain one with this
            // transaction, journey number and leg id. Without a trip leg id it never counts as
            // checked in.
            val isCheckedIn = if (legId != null) {
                checkInsProvider.getRequests()
                    .contains(CheckInRequest(journey.transactionNumber, journey.journeyNumber, legId))
            } else {
                false
            }
            // The button also needs check-in enabled and not suspended in config. A journey that
            // is already checked in never shows it.
            val showCheckInButton = canCheckIn && !isCheckedIn &&
                configManager.isCheckInEnabled() && !configManager.isCheckInSuspended()

            // Seat and coach details are built only for journeys that can check in. All other
            // journeys get an empty JourneyCardDetails.
            val cardDetails = if (canCheckIn && tripLeg != null) {
                val seatsByCoach = reservedSeatsByCoach(tripLeg)
                val seatsDescription = if (seatsByCoach == null) {
                    ""
                } else {
                    // Each coach becomes one line, with its seats in natural order and the last
                    // one joined by "&". For example, seats 16, 14, 15 in coach C give "Coach C -
                    // 14, 15 & 16". Lines are sorted as strings, so coach B comes before coach C,
                    // and then joined with newlines.
                    seatsByCoach.entries.map { entry ->
                        val seats = entry.value.sortedBy { it }
                        val seatList = if (seats.size < 2) {
                            seats.firstOrNull().toString()
                        } else {
                            seats.subList(0, seats.size - 1).joinToString(", ") + " & " + seats.last().toString()
                        }
                        "Coach " + entry.key + " - " + seatList
                    }.sorted().joinToString("\n")
                }

                val trainInformation = tripLeg.trainInformation
                val coachOptions = if (trainInformation != null) {
                    // Extra section separators, keyed by sorted coach index. Only AZUMA10 trains
                    // get them, at indices 4 and 5.
                    val separators = LinkedHashMap<Int, CoachSection>()
                    if (trainInformation.trainName == TrainName.AZUMA10) {
                        separators[4] = CoachSection.RightSep
                        separators[5] = CoachSection.LeftSep
                    }
                    val reservedCoachIds = tripLeg.reservedSeats?.map { it.coachId }?.toSet() ?: emptySet()
                    // Coaches are sorted with CoachIdComparator and given a section by position:
                    // index 0 is LeftSep, the last index is Front, and the rest take a separator
                    // or Middle. The first branch wins, so a one-coach train gets LeftSep. A
                    // 10-coach AZUMA10 train gives 0 LeftSep, 1 to 3 Middle, 4 RightSep, 5
                    // LeftSep, 6 to 8 Middle, 9 Front.
                    trainInformation.coaches.sortedWith(CoachIdComparator<Coach>()).mapIndexed { index, coach ->
                        val section = when (index) {
                            0 -> CoachSection.LeftSep
                            trainInformation.coaches.size - 1 -> CoachSection.Front
                            else -> separators[index] ?: CoachSection.Middle
                        }
                        // A coach is marked reserved when any reserved seat on the trip leg
                        // carries its coach id.
                        CoachOption(section, reservedCoachIds.contains(coach.coachId), coach.coachId, coach.facilityIcons)
                    }
                } else {
                    emptyList()
                }
                JourneyCardDetails(tripLeg, seatsDescription, coachOptions, tripLeg.trainInformation)
            } else {
                JourneyCardDetails()
            }

            // Unlike cardDetails, this runs for every journey that has a trip leg, including
            // journeys that cannot check in.
            if (tripLeg != null) {
                val seatsByCoach = reservedSeatsByCoach(tripLeg)
                // This becomes the message in the check-in confirmation: "Coach C, Seats 14, 15 &
                // 16", or "Coach C, Seat 14" for one seat. It is kept per journey, so the
                // confirmation of a tapped card names that journey's seats.
                noSeatsMessage[journey.transactionNumber to journey.journeyNumber] = if (seatsByCoach == null) {
                    "No seats reserved"
                } else {
                    seatsByCoach.entries.map { entry ->
                        val seats = entry.value.sortedBy { it }
                        val seatList = if (seats.size < 2) {
                            "Seat " + seats.firstOrNull().toString()
                        } else {
                            "Seats " + seats.subList(0, seats.size - 1).joinToString(", ") + " & " +
                                seats.last().toString()
                        }
                        "Coach " + entry.key + ", " + seatList
                    }.sorted().joinToString("\n")
                }
                // Later refreshes overwrite this entry; the map is only read back in
                // onCheckInConfirmed.
                checkInLegId[journey.transactionNumber to journey.journeyNumber] = tripLeg.legId
            }

            // The train map needs live data enabled in config and at least one leg with a
            // non-empty list of live stops.
            val showTrainMap = if (configManager.isObviVioDataEnabled() && journey.legs != null) {
                journey.legs.any { it.liveData?.stops?.isNotEmpty() ?: false }
            } else {
                false
            }
            if (showTrainMap) {
                // Tracked only when a trip leg with train information has only non-counted-place
                // reserved seats. A null result from missing legs counts as false.
                val hasNonCountedPlaceSeats = legs?.any {
                    it.leg.type == LegType.TRIP && it.leg.trainInformation != null &&
                        it.leg.hasOnlyLnerNonCountedPlaceReservedSeats()
                }
                if (hasNonCountedPlaceSeats == true) {
                    analyticsProvider.track(AnalyticsEvent.JourneyCardTrainMapShown)
                }
            }

            // Live updates need both the live data flag and the live updates flag. Only then is
            // each journey's data state tracked while its card is built.
            val liveUpdatesEnabled = configManager.isObviVioDataEnabled() && configManager.isObviVioUpdatesEnabled()
            if (liveUpdatesEnabled) {
                obviVioHelper.trackDataState(journey)
            }
            // The button title comes from the full static data call, not from the cached copy used
            // for the header images above.
            val reservationButtonTitle = if (configManager.isStandaloneReservationEnabled()) {
                cmsStaticDataProvider.getStaticData().standaloneReservationEticketButtonTitle
            } else {
                null
            }
            UpcomingJourneyCardParams(
                journey,
                isCheckedIn,
                configManager.isCheckInSuspended(),
                liveUpdatesEnabled,
                reservationMandatoryMessage,
                journey.torneNo,
                showCheckInButton,
                cardDetails,
                fromLiveUpdate,
                showTrainMap,
                showLiveTimes,
                spotlightFooterTypeHelper.getSpotlight(journey),
                configManager.isStandaloneReservationEnabled(),
                reservationButtonTitle,
                configManager.isJourneyCardActionsEnabled(),
            )
        }

        val dayPasses = homeScreenJourneys?.dayPasses
        // Day passes alone are enough to count as having journeys.
        hasJourneys = !cards.isNullOrEmpty() || !dayPasses.isNullOrEmpty()
        val firstCard = cards?.firstOrNull()
        // Without a view, the cards and per-journey maps are still built, but nothing below runs,
        // including the screen view tracking.
        if (hasView()) {
            val ticketClass = firstCard?.journey?.ticketClass
            // Null values are dropped, so ticket_class is left out when there is no first card or
            // the card has no class.
            analyticsProvider.track(
                AnalyticsEvent.HomeScreenViewed,
                withoutNullValues(
                    mapOf(
                        "upcoming_journey" to (firstCard != null),
                        "ticket_class" to ticketClass?.name,
                    )
                )
            )
            updateDealFinderCta()
            if (!hasJourneys) {
                showDefaultHeaderImage()
                view.showNoJourneys()
            } else {
                // Journeys whose card shows non-action live info have their data state tracked
                // here, separately from the tracking done while cards are built.
                cards?.filter { it.shouldShowNonActionCardLiveInfo }?.forEach { obviVioHelper.trackDataState(it.journey) }
                val hasMatchedReservation = homeScreenJourneys?.journeys?.any { it.isMatched } ?: false
                if (hasMatchedReservation) {
                    analyticsProvider.track(AnalyticsEvent.MatchedReservationShown, emptyMap())
                }
                if (cards != null) {
                    // Config chooses carousel or list; the same cards go to either.
                    if (configManager.isJourneyCarouselEnabled()) {
                        view.showJourneyCarousel(cards)
                    } else {
                        view.showJourneyList(cards)
                    }
                    // Each card whose spotlight maps to a type (see spotlightTypeFor) is recorded
                    // as a viewed promotion.
                    cards.forEach { card ->
                        spotlightTypeFor(card.spotlightParams)?.let {
                            spotlightHelper.onEventTracked(AnalyticsEvent.ViewPromotion, it)
                        }
                    }
                }
                if (dayPasses != null) {
                    view.showDayPasses(dayPasses)
                }
            }
            // Shows destinationImageUrl when a journey set one, otherwise the default CMS header.
            displayHeaderImage()
        }
    }

    // Fetches the purchase summary on every call and finds the journey by comparing journeyNumber
    // as a string. It returns null when nothing matches. Otherwise it searches the inbound origin
    // and destination for the same numbers of adults and children, taking now in UK time via
    // toUkDateTime.
    suspend fun getOpenReturnSearchParameters(
        transactionNumber: String,
        journeyNumber: Int,
    ): SyteRoRequestParameters? {
        val pricingSummary = purchaseSummaryRepository.fetchPurchaseSummary(transactionNumber)
        val detail = pricingSummary.journeyDetails
            .firstOrNull { it.journeyNumber == journeyNumber.toString() } ?: return null
        // A missing inbound leg gives null origin and destination, so both station parameters
        // carry null codes.
        val origin = detail.inbound?.origin
        val destination = detail.inbound?.destination
        val now = toUkDateTime(timeProvider.now().unixMillis, utcDateProvider).a
        // Search for trains leaving ten minutes from now
        val departure = now + 10.minutes.milliseconds
        return SyteRoRequestParameters(
            originStation = SyteRoRequestStationParameters(origin?.crs, origin?.nlc),
            destinationStation = SyteRoRequestStationParameters(destination?.crs, destination?.nlc),
            numberOfAdults = detail.passengers.numberOfAdults,
            numberOfChildren = detail.passengers.numberOfChildren,
            outboundTime = JourneyParameters(departure, true),
            ticketType = TicketType.OPEN_RETURN,
        )
    }

    // Called through Refreshable. Signed-out users get no refresh, and the rebuilt cards are
    // marked as coming from a live update.
    override fun refresh() {
        if (sessionProvider.isLoggedIn()) {
            refreshJourneys(fromLiveUpdate = true)
        }
    }

    // Clearing the pending flag lets a later request try to load the promo screens again.
    override fun onLoyaltyPromoScreenImageFailed() {
        logger.error("Failed to load loyalty promo screen background image")
        loyaltyPromoPending = false
    }

    fun showCheckInError() {
        view.showAlertDialog(
            configManager.checkInErrorTitle(),
            configManager.checkInErrorMessage(),
            DialogButton("OK", NoOpAction),
        )
    }

    // Image callback after loadLoyaltyPromoScreenBackground. It tracks the takeover as a deep link
    // or an app launch and clears the tap and deep link flags. It also stores the shown flag, so
    // shouldShowLoyaltyScreen no longer returns true unprompted, and then shows the screen.
    override fun onLoyaltyPromoScreenImageLoaded() {
        if (!hasView()) {
            logger.warn("Dropped view before glide callback for loyalty promo screen")
            return
        }
        promoCardTapped = false
        val creativeSlot = if (loyaltyDeepLink) "join_loyalty_deep_link" else "app_launch_screen_takeover"
        val params = mapOf(
            "promotion_id" to "join_loyalty_screen_takeover_signed_out",
            "creative_slot" to creativeSlot,
        )
        analyticsProvider.track(AnalyticsEvent.ViewPromotion, params)
        loyaltyDeepLink = false
        storageProvider.saveString("hasShownLoyaltyPromoScreen", "true")
        loyaltyPromoPending = false
        view.showLoyaltyPromoScreen()
    }

    // Only asks for confirmation; the journey is recorded in onMarkAsUsedConfirmed.
    override fun onMarkAsUsedTapped(transactionNumber: String, journeyNumber: Int, originStation: String) {
        view.showMarkAsUsedConfirmation(transactionNumber, journeyNumber, originStation)
    }

    // Keeps the recommended station's code for onStationExplorerTapped. With no recommendation the
    // widget is hidden, and the stored code is left as it was.
    fun updateStationExplorer() {
        val recommendation = stationExplorerHelper.recommendStation()
        if (recommendation != null) {
            val station = recommendation.station
            explorerStationCrs = station.crs
            view.showStationExplorer(station.displayName, recommendation.greeting)
        } else {
            view.hideStationExplorer()
        }
    }

    // A journey selection change from the repository rebuilds the cards, but only while signed in.
    override fun onJourneySelected(journeys: JourneysToDisplay) {
        if (sessionProvider.isLoggedIn()) {
            refreshJourneys()
        }
    }

    override fun onMarkAsUsedCancelled() {
        analyticsProvider.track(
            AnalyticsEvent.JourneyListEvent,
            mapOf("action" to MarkAsUsedEvent.MarkAsUsedCancelled),
        )
    }

    // Redraws the whole screen in order: the minimum version dialog, the journeys or the
    // no-journeys state, the alert banner, CMS promotions, the perks carousel and the station
    // explorer. It returns at once when there is no view.
    override fun refreshHome() {
        if (!hasView()) return

        val installedVersion = view.getAppVersion()
        val minimumVersion = configManager.minimumAppVersion().orEmpty()

        // Versions are compared part by part as numbers, and a missing part counts as 0. Minimum
        // 5.2.0 with installed 5.1.9 shows the dialog, because minor 1 < 2. Installed 5.2 against
        // minimum 5.2.0 differs as text but compares equal, so no dialog appears.
        if (minimumVersion.isNotEmpty() && minimumVersion != installedVersion) {
            val requiredParts = minimumVersion.split(".").map { it.toInt() }
            val installedParts = installedVersion.split(".").map { it.toInt() }

            // Compare major, then minor, then patch version
            if (installedParts.getOrElse(0) { 0 } < requiredParts.getOrElse(0) { 0 } ||
                installedParts.getOrElse(0) { 0 } == requiredParts.getOrElse(0) { 0 } &&
                installedParts.getOrElse(1) { 0 } < requiredParts.getOrElse(1) { 0 } ||
                installedParts.getOrElse(0) { 0 } == requiredParts.getOrElse(0) { 0 } &&
                installedParts.getOrElse(1) { 0 } == requiredParts.getOrElse(1) { 0 } &&
                installedParts.getOrElse(2) { 0 } < requiredParts.getOrElse(2) { 0 }
            ) {
                // Shown with cancelable = false and the update action as its only button.
                view.showAlertDialog(
                    configManager.updateRequiredTitle(),
                    configManager.updateRequiredMessage(),
                    DialogButton(configManager.updateRequiredButtonText(), UpdateDialogAction(this)),
                    cancelable = false,
                )
            }
        }

        if (sessionProvider.isLoggedIn()) {
            refreshJourneys()
        } else {
            // Signed out, no journeys are fetched. The flag is reset, so the extended deal finder
            // CTA and the empty state are shown.
            hasJourneys = false
            updateDealFinderCta()
            view.showNoJourneys()
        }

        // The alert banner and the reservation prompt exclude each other: each state shows at most
        // one of them and hides the other.
        when (homeScreenAlertType) {
            HomeScreenAlertState.NONE -> {
                view.hideHomeScreenAlert()
                view.hideReservationPrompt()
            }

            HomeScreenAlertState.ALERT -> {
                val details = configManager.homeScreenAlertDetails()
                view.showHomeScreenAlert(
                    HomeScreenAlertBannerDetails(
                        details.title,
                        details.message,
                        details.linkText,
                        details.buttonText,
                        details.shouldDisplayButtonIcon,
                    )
                )
                view.hideReservationPrompt()
            }

            HomeScreenAlertState.RESERVATION_PROMPT -> {
                view.showReservationPrompt()
                view.hideHomeScreenAlert()
            }
        }

        // Uses only the cached static data. If nothing is cached yet, the promotion cards are left
        // as they are.
        val cmsData = cmsStaticDataProvider.getCachedStaticData()
        if (cmsData != null) {
            updateCmsPromotions(cmsData)
        }

        // The perks carousel needs a session, the config flag and an opted-in user; otherwise it
        // is hidden.
        if (sessionProvider.isLoggedIn() && configManager.isPerksCarouselEnabled()) {
            if (sessionProvider.getUserInfo()?.loyaltyStatus == LoyaltyStatus.OPTED_IN) {
                // Inside launch, this is the coroutine scope and this@HomePresenter is the
                // presenter.
                launch { UpdateAndDisplayPerksContinuation(this, this@HomePresenter, 6).run() }
            } else {
                view.hidePerksCarousel()
            }
        } else {
            view.hidePerksCarousel()
        }

        if (configManager.isStationExplorerEnabled()) {
            updateStationExplorer()
            // Location is requested only while the provider is running. This presenter is the
            // consumer, so onLocation recomputes the recommendation.
            if (locationProvider.isRunning()) {
                locationProvider.requestLocation(this, configManager.locationUpdateInterval())
            }
        } else {
            view.hideStationExplorer()
        }
    }

    // Records the journey as used, then rebuilds the cards so the change appears.
    override fun onMarkAsUsedConfirmed(transactionNumber: String, journeyNumber: Int, originStation: String) {
        usedJourneyHelper.add(transactionNumber, journeyNumber, originStation)
        refreshJourneys()
    }

    // All three must hold: loyalty enabled in config, a session, and opted-in status.
    fun isPerksMember(): Boolean {
        val isOptedIn = sessionProvider.getUserInfo()?.loyaltyStatus == LoyaltyStatus.OPTED_IN
        return configManager.isLoyaltyEnabled() && sessionProvider.isLoggedIn() && isOptedIn
    }

    override fun onDealFinderTapped() {
        // The name reflects which CTA was shown: the shortened one with journeys, the extended one
        // without, matching updateDealFinderCta.
        val ctaName = (if (hasJourneys) "Shortened" else "Extended") + " Deal Finder CTA"
        // The entry point and the tap are recorded even when the view is gone; only opening the
        // form needs a view.
        evleTraDetailsProvider.setSpotlightType(SearchEntryPoint.Dealfinder)
        analyticsHelper.logButtonTap(ctaName, "Try our deal explorer")
        if (!hasView()) return
        view.openSearchForm()
    }

    override fun onTravelAlertsCollapsed() {
        analyticsProvider.track(AnalyticsEvent.TravelAlertsDrawerCollapsed)
    }

    override fun onTravelAlertsExpanded() {
        analyticsProvider.track(AnalyticsEvent.TravelAlertsDrawerExpanded)
    }

    // Runs refreshHome on the dispatcher from dispatchers. onLoginCompleted and onUpdate also end
    // up here.
    override fun onSessionReset() {
        launch(dispatchers.dispatcher) {
            refreshHome()
        }
    }

    override fun onHomeAlertButtonTapped() {
        // When the alert's button requires login and the user is signed out, the URL opens through
        // ConditionalAction after login. Otherwise it opens at once.
        if (configManager.homeScreenAlertDetails().forceLoginForButtonUrl && !sessionProvider.isLoggedIn()) {
            view.showLogin(ConditionalAction(this) { openAlertButtonUrl() }, LoginSource.HomeScreenAlert)
        } else {
            openAlertButtonUrl()
        }
    }

    override fun onRefreshStarted() {}

    override fun onHomeAlertLinkTapped() {
        // The same login gate as the button, using the link's own flag.
        if (configManager.homeScreenAlertDetails().forceLoginForLinkUrl && !sessionProvider.isLoggedIn()) {
            view.showLogin(ConditionalAction(this) { openAlertLinkUrl() }, LoginSource.HomeScreenAlert)
        } else {
            openAlertLinkUrl()
        }
    }

    override fun onLiveServiceUpdatesTapped() {
        if (!hasView()) return
        analyticsProvider.track(AnalyticsEvent.LatestLiveServiceUpdatesTapped)
        view.openUrl(
            configManager.liveServiceUpdatesUrl(),
            WebViewParameters(configManager.liveServiceUpdatesTitle()),
            false,
        )
    }

    fun onLoginCancelled() {}

    override fun onMyAccountTapped() {
        analyticsProvider.track(AnalyticsEvent.HomeScreenMyLnerTapped)
        if (!hasView()) return
        view.openMyAccount()
    }

    // Only the String entries of the list are passed to removeJourneys, and any other entries are
    // dropped. Nothing happens while live data is disabled.
    override fun onRefreshLiveDataTapped(journeys: ArrayList<*>) {
        if (configManager.isObviVioDataEnabled()) {
            analyticsProvider.track(
                AnalyticsEvent.RefreshObviVioDataTapped,
                mapOf("location" to "home_live_data"),
            )
            journeyProvider.removeJourneys(journeys.filterIsInstance<String>())
        }
    }

    override fun onSpotlightPrimaryActionTapped(journey: HomeJourney, isSelected: Boolean) {
        homeSpotlightHelper.onJourneySelected(journey, isSelected)
    }

    // Opens the seat map at the coach of the first reserved seat, after storing the leg, leg id
    // and train information in evleTraDetailsProvider. Without any reserved seat nothing opens,
    // although the tap is still tracked.
    override fun onSeatMapTapped(trainInformation: TrainInformationResponse, leg: Leg) {
        analyticsProvider.track(AnalyticsEvent.JourneyCardSeatmapTapped)
        if (!hasView()) return
        val coachId = leg.reservedSeats?.firstOrNull()?.coachId
        if (coachId != null) {
            val journeyDetails = evleTraDetailsProvider
            journeyDetails.setSelectedLeg(leg)
            journeyDetails.setLegId(leg.legId)
            journeyDetails.trainInformation = trainInformation
            journeyDetails.setCoachId(coachId)
            view.openSeatMap()
        }
    }

    override fun onSpotlightDismissed(journey: HomeJourney) {
        homeSpotlightHelper.onJourneyDismissed(journey)
    }

    override fun onTravelInformationTapped() {
        view.openUrl(
            configManager.travelInformationUrl(),
            WebViewParameters(configManager.travelInformationTitle()),
            false,
        )
    }

    // Each location update only recomputes the recommendation; the location itself is not used
    // here.
    override fun onLocation(location: GeoLocation?) {
        updateStationExplorer()
    }

    override fun onStale() {}

    // Passes softRefresh, so the spotlight helper's onRefresh is skipped for this rebuild.
    override fun onSpotlightDataUpdated() {
        if (sessionProvider.isLoggedIn()) {
            launch(dispatchers.dispatcher) {
                refreshJourneys(softRefresh = true)
            }
        }
    }

    // Members get the competitions screen only when the fetched static data has an end date that
    // today has not passed; the comparison is inclusive. A missing end date, a past end date and a
    // failed fetch each show an alert instead.
    override fun openCompetitionsPageForDeepLink() {
        if (isPerksMember()) {
            launch {
                when (val result = cmsStaticDataProvider.fetchStaticData()) {
                    is Result.Success -> {
                        val endDate = result.data.competitionScreen.endDate
                        val format = DateFormats.Factory.ofPattern("yyyy-MM-dd")
                        val competitionEndDate = if (endDate != null) {
                            BookingDate(TimeUtils.toDate(parseDateTime(format, endDate).dateTime))
                        } else {
                            null
                        }
                        if (competitionEndDate != null && TimeUtils.toDate(Clock.System.now()) <= competitionEndDate.value) {
                            analyticsProvider.track(AnalyticsEvent.LoyaltyCompetitionViewed, mapOf("source" to "home"))
                            view.openCompetitions()
                        } else {
                            view.showAlertDialog(
                                "There is no competition running right now",
                                null,
                                DialogButton("OK", NoOpAction),
                            )
                        }
                    }

                    is Result.Failure -> {
                        view.showAlertDialog(
                            "The competition could not be loaded at this time",
                            null,
                            DialogButton("OK", NoOpAction),
                        )
                    }

                    else -> Unit
                }
            }
        } else {
            // Reached when isPerksMember fails. Signed-out users and non-members each get their
            // own message. A signed-in, opted-in user only reaches the last message when loyalty
            // is disabled in config.
            val message = if (!sessionProvider.isLoggedIn()) {
                "You must log in to enter a competition"
            } else if (sessionProvider.getUserInfo()?.loyaltyStatus != LoyaltyStatus.OPTED_IN) {
                "You must be a member of Orbitrail Perks to enter a competition"
            } else {
                "The competition is not available at this time, we apologise for any inconvenience"
            }
            view.showAlertDialog(message, null, DialogButton("OK", NoOpAction))
        }
    }

    override fun onLiveTrackingTapped(journey: HomeJourney) {
        view.openUrl(obviVioHelper.buildAlertUrl(journey))
    }

    override fun onBack() {}

    override fun onClose() = onNewConfigValuesFetched()

    // Called when config values arrive, and also by onClose. Unless this is Android with the
    // tracking prompt never answered, it checks the loyalty promo screens and stops listening for
    // config. In that one case the listener stays registered, so a later call can try again. In
    // every case the home screen is redrawn on the dispatcher.
    fun onNewConfigValuesFetched() {
        if (configManager.trackingPromptConfig().platform != Platform.Android ||
            userTrackingOptInProvider.getOptInStatus() != TrackingOptInStatus.NEVER_ASKED
        ) {
            showLoyaltyPromoScreensIfNeeded()
            remoteConfigManager.removeListener(this)
        }
        launch(dispatchers.dispatcher) {
            refreshHome()
            // This perks update depends only on the carousel flag, without the sign-in and
            // opted-in checks that refreshHome applies.
            if (configManager.isPerksCarouselEnabled()) {
                launch { UpdateAndDisplayPerksContinuation(this, this@HomePresenter, 6).run() }
            }
        }
    }

    override fun onOriginFieldTapped() {
        openBookingSearch(SearchWidgetField.ORIGIN)
    }

    // Records the spotlight view when the footer maps to a type, then opens change of journey for
    // the card whatever the spotlight is.
    override fun onSpotlightTapped(journey: HomeJourney, spotlight: SpotlightParams?) {
        if (spotlight != null) {
            val spotlightType = spotlightTypeFor(spotlight)
            if (spotlightType != null) {
                homeSpotlightHelper.onViewTracked(spotlightType)
            }
        }
        val journeyNumber = journey.journeyNumber
        val direction = journey.journeyDirection
        view.openChangeOfJourney(journey.transactionNumber, journeyNumber, direction)
    }

    // Tracked and recorded as clicked before the view check. Display offers open their action URL
    // in a web view, and modal offers are handed to modalOfferProvider and shown. Other offer
    // types get nothing more.
    override fun onPerkSelected(offer: OfferBase) {
        analyticsHelper.trackOffer(AnalyticsEvent.SelectPromotion, offer, "home perks carousel", emptyMap())
        userInteractionProvider.onOfferClicked(offer, OfferPlacement.LOYALTY)
        if (!hasView()) return
        if (offer is SimpleDisplaySynorioOffer) {
            val parameters = WebViewParameters(offer.getTitle())
            view.openUrl(offer.getActionUrl()!!, parameters)
        } else if (offer is ModalDisplayOffer) {
            modalOfferProvider.setTarget(offer)
            view.showModalOffer()
        }
    }

    /** The missed-train fare search failed offline: the offline alert, tracked with [action]. */
    internal fun handleAuthError(action: String) = showOfflineAlert(action)

    /** A server error of the missed-train fare search: shown as the service error. */
    internal fun handleErrorResponse(errorResponse: core.model.ErrorApiResponse?) = showServiceUnavailableError(errorResponse)

    // Does nothing when the feature is off. The search parameters are taken from the journey, the
    // selected flag is reset, and the fare search runs in StartMissedTrainSyteRoContinuation.
    override fun onMissedTrainTapped(journey: HomeJourney) {
        if (!configManager.isMissedTrainEnabled()) return
        // Missed-train codes start at 1, so the third state (3) is skipped. No state (0) goes ahead
        // with the search.
        if (journey.missedTrainTicketType != 3) {
            val searchParameters = missedTrainFeatureHelper.toJourneyViewModel(journey)
            missedTrainFeatureHelper.setJourneySelected(false)
            launch { StartMissedTrainSyteRoContinuation(this@HomePresenter, searchParameters, journey).run() }
        }
    }

    // Tracked even without a view; the work itself runs in ReserveSeatsButtonTappedContinuation.
    override fun onReserveSeatsTapped(journeyNumber: Int, transactionNumber: String) {
        analyticsProvider.track(AnalyticsEvent.ReserveSeatsTapped)
        if (!hasView()) return
        launch { ReserveSeatsButtonTappedContinuation(this@HomePresenter, transactionNumber, journeyNumber).run() }
    }

    // Seats open straight in the seat map only when the leg has train information and only
    // non-counted-place seats. Every other case opens the journey details.
    override fun onJourneyCardSeatsTapped(transactionNumber: String, direction: String?, journeyNumber: Int, leg: Leg) {
        if (leg.trainInformation != null && leg.hasOnlyLnerNonCountedPlaceReservedSeats()) {
            onSeatMapTapped(leg.trainInformation!!, leg)
            return
        }
        onViewJourneyTapped(transactionNumber, journeyNumber, direction)
    }

    // Members go straight to the loyalty hub. Others get the matching deep link flag set, which
    // makes its should-show check true whatever the stored flags say, and then the promo screens
    // are fetched.
    override fun openLoyaltyForDeepLink() {
        if (!configManager.isLoyaltyEnabled()) {
            view.showAlertDialog(
                "Orbitrail Perks is currently not available, we apologise for any inconvenience",
                null,
                DialogButton("OK", NoOpAction),
            )
        } else {
            if (sessionProvider.isLoggedIn() &&
                sessionProvider.getUserInfo()?.loyaltyStatus == LoyaltyStatus.OPTED_IN
            ) {
                view.openLoyaltyHub()
                return
            }
            if (sessionProvider.isLoggedIn()) {
                joinLoyaltyDeepLink = true
                fetchLoyaltyPromotionalScreensContent()
            } else {
                loyaltyDeepLink = true
                fetchLoyaltyPromotionalScreensContent()
            }
        }
    }

    override fun onSpotlightSecondaryActionTapped(journey: HomeJourney, isSelected: Boolean) {
        homeSpotlightHelper.onJourneyToggled(journey, isSelected)
    }

    // An absent or unknown originStationCrs passes null to showStation before the search form
    // opens.
    override fun onSearchDeepLink(params: Map<String, String>) {
        val originCrs = params["originStationCrs"]
        val station = if (originCrs != null) stationProvider.getStations().findStationByCrs(originCrs) else null
        searchFormParametersProvider.showStation(station)
        view.openSearchForm()
    }

    // The callback given to openFeedbackForm shows the configured form error dialog.
    override fun onFeedbackFormDeepLink(formId: String, params: Map<String, String>) {
        feedbackProvider.openFeedbackForm(formId, params) {
            val homeView = view
            homeView.showAlertDialog(configManager.formErrorTitle(), configManager.formErrorMessage())
        }
    }

    override fun onFeedbackSurveyDeepLink(formId: String, params: Map<String, String>) {
        feedbackProvider.showFeedbackSurvey(formId, 0L, params)
    }

    override fun onPelraRexInitialModalImageLoaded() {
        if (!hasView()) {
            logger.warn("Dropped view before glide callback ticket import initial modal image")
            return
        }
        view.showPelraRexInitialModal()
    }

    // Undoes the registrations made in onViewTaken and stops the spotlight helper.
    override fun onViewDropped() {
        homeSpotlightHelper.onStop()
        remoteConfigManager.removeListener(this)
        val journeys = journeyProvider
        journeys.selectJourney(this)
        journeys.removeListener(this)
        sessionManager.removeSessionListener(this)
        loginCompleteDelegateManager.removeListener(this)
    }

    override fun onPelraRexModalImageLoaded() {
        if (!hasView()) {
            logger.warn("Dropped view before glide callback ticket import initial modal image")
            return
        }
        view.showPelraRexModal()
    }

    // When the first upcoming journey departs today and the departure-day location flag is on, it
    // requests a location update while the provider is running. No consumer is passed.
    override fun onAppForegrounded() {
        val journey = journeyProvider.findJourney(null)?.journeys?.firstOrNull()
        if (journey != null && configManager.isDepartureDayLocationEnabled()) {
            val now = timeProvider.now()
            if (dateTimeUtils.isSameDay(now, journey.departureDateTime?.toDateTimeTz())) {
                if (locationProvider.isRunning()) {
                    locationProvider.requestLocation(null, configManager.locationUpdateInterval())
                }
            }
        }
    }

    // Opens the restriction page for the given code. A null restriction shows an error alert and
    // reports an exception instead.
    override fun onTorneNoTapped(restrictions: JourneyTorneNo?) {
        if (restrictions != null) {
            analyticsProvider.track(
                AnalyticsEvent.ViewTorneNoTapped,
                mapOf("restriction_code" to restrictions.restrictionCode),
            )
            view.openUrl(restrictions.restrictionNREPageLink, WebViewParameters("Ticket restrictions"))
        } else {
            showErrorAlert(type = "ticket_restrictions_null", message = "Unable to open ticket restrictions")
            logger.reportException(Exception("Missing ticket restrictions"))
        }
    }

    // Order matters here. super.onViewTaken runs first, and the alert type is read before
    // refreshHome uses it. shownPromoCards is cleared, so cards seen on an earlier attach are
    // shown and tracked again. The CMS and charities fetches start only if no earlier job of
    // theirs is still active.
    override fun onViewTaken() {
        super.onViewTaken()
        homeSpotlightHelper.onAttach(this, view)
        remoteConfigManager.addListener(this)
        shownPromoCards.clear()
        journeyProvider.registerListener(this)
        missedTrainFeatureHelper.setJourneySelected(false)
        sessionManager.addSessionListener(this)
        loginCompleteDelegateManager.addListener(this)
        homeScreenAlertType = homeScreenAlertHelper.getAlertType()
        if (cmsStaticDataJob?.isActive != true) {
            cmsStaticDataJob = launch { fetchCmsStaticData(this@HomePresenter) }
        }
        refreshHome()
        if (configManager.isLoyaltyEnabled()) {
            if (loyaltyDataJob?.isActive != true) {
                loyaltyDataJob = launch { fetchCharitiesDonationData(this@HomePresenter) }
            }
        }
    }

    override fun onTrainMapScrolled() {
        analyticsProvider.track(AnalyticsEvent.JourneyCardTrainMapScrolled)
    }

    override fun onViewBookingTapped(transactionNumber: String) {
        analyticsProvider.track(AnalyticsEvent.ViewBookingTapped)
        view.openUrl(configManager.bookingUrl(transactionNumber), WebViewParameters("Your booking"), false)
    }

    // Directions open only when both coordinates and a known mode are present. Otherwise an
    // exception is reported with "-" for each missing value, and nothing opens.
    override fun onViewDirectionsTapped(mode: LegTravelMode?, originCoords: String?, destinationCoords: String?) {
        if (originCoords != null && destinationCoords != null && mode != null && mode != LegTravelMode.UNKNOWN) {
            analyticsProvider.track(AnalyticsEvent.ViewDirectionsTapped, mapOf("travel_mode" to mode.name))
            view.openDirections(mode, originCoords, destinationCoords)
            return
        }
        val params = mapOf(
            "originStationCoords" to (originCoords ?: "-"),
            "destinationStationCoords" to (destinationCoords ?: "-"),
            "mode" to (mode?.name ?: "-"),
        )
        logger.reportException(
            Exception("View directions link shown and tapped for transfer leg with unknown coordinates/travel mode"),
            params = params,
        )
    }

    override fun onTransactionsResult(response: Result.Failure<TransactionsResponse>) {
    }

    // Day passes open the e-ticket with no direction, and with true where journey cards pass
    // false.
    override fun onDayPassTicketTapped(dayPass: FlexiProduct) {
        analyticsProvider.track(
            AnalyticsEvent.ViewETicketDetailsTapped,
            mapOf("source_screen" to "home_journey_card"),
        )
        view.openETicket(
            dayPass.transactionNumber,
            dayPass.utns.orEmpty(),
            null,
            dayPass.viewBookingTransactionNumber,
            configManager.isChangeOfJourneyEnabled,
            true,
            dayPass.journeyNumber,
        )
    }

    // Only journeys with hasSytano open the e-ticket. The direction string maps to OUTBOUND or
    // INBOUND, and any other value maps to null.
    override fun onETicketTapped(journey: HomeJourney) {
        if (journey.hasSytano) {
            analyticsProvider.track(
                AnalyticsEvent.ViewETicketDetailsTapped,
                mapOf("source_screen" to "home_journey_card"),
            )
            val direction = when (journey.journeyDirection) {
                "outbound" -> JourneyDirection.OUTBOUND
                "inbound" -> JourneyDirection.INBOUND
                else -> null
            }
            if (hasView()) {
                view.openETicket(
                    journey.transactionNumber,
                    journey.utns.orEmpty(),
                    direction,
                    journey.viewBookingTransactionNumber,
                    configManager.isChangeOfJourneyEnabled,
                    false,
                    journey.journeyNumber,
                )
            }
        }
    }

    override fun onViewJourneyTapped(transactionNumber: String, journeyNumber: Int, direction: String?) {
        if (!hasView()) return
        analyticsProvider.track(AnalyticsEvent.ViewJourneyTapped)
        view.openJourneyDetails(transactionNumber, direction, null, journeyNumber, configManager.isChangeOfJourneyEnabled)
    }

    // Login completion and the login listener's update both lead to onSessionReset, which redraws
    // the screen.
    override fun onUpdate() = onLoginCompleted()

    fun onLoginCompleted() {
        onSessionReset()
    }

    override fun onCheckInTapped(journeyNumber: Int, transactionNumber: String) {
        analyticsProvider.track(AnalyticsEvent.CheckInConfirmationShown)
        view.showCheckInConfirmation(journeyNumber, seatsConfirmMessage, noSeatsMessage[transactionNumber to journeyNumber] ?: "No seats reserved", transactionNumber)
    }

    // Shows the join loyalty card once per attach. Its tap callback tracks the selection and sets
    // promoCardTapped, so the promo screens load even if they were shown before.
    fun onLoyaltyCardShown(cards: LoyaltyPromoCards) {
        if (shownPromoCards.add(LoyaltyCardType.LoyaltyPromoCard)) {
            val params = mapOf("promotion_id" to "join_loyalty", "creative_slot" to "home")
            analyticsProvider.track(AnalyticsEvent.ViewPromotion, params)
            view.showLoyaltyPromoCard(cards.joinLoyaltyCard) {
                analyticsProvider.track(AnalyticsEvent.SelectPromotion, params)
                promoCardTapped = true
                fetchLoyaltyPromotionalScreensContent()
            }
        }
    }

    override fun onCheckInConfirmed(journeyNumber: Int, transactionNumber: String) {
        analyticsProvider.track(AnalyticsEvent.CheckInConfirmationButtonTapped)
        // Uses the leg id captured for this journey by the journey refresh. If no refresh found a
        // trip leg for it, the error dialog is shown instead.
        val legId = checkInLegId[transactionNumber to journeyNumber]
        if (legId != null) {
            launch { ConfirmCheckInSuspendLambda(this@HomePresenter, transactionNumber, journeyNumber, legId).confirmCheckIn() }
        } else {
            showCheckInError()
        }
    }

    // Applies the three CMS promotion cards: join or rejoin loyalty, pelraRex ticket import, and
    // competitions. Each card is shown once through shownPromoCards. When a card is not wanted, it
    // is removed from the set and hidden, so it can be tracked again later.
    fun updateCmsPromotions(response: CmsStaticDataResponse) {
        val loyaltyPromoCards = response.loyaltyPromoCards
        val isLoyaltyEnabled = configManager.isLoyaltyEnabled()
        if (isLoyaltyEnabled && configManager.isJoinLoyaltyCardEnabled()) {
            if (!sessionProvider.isLoggedIn()) {
                onLoyaltyCardShown(loyaltyPromoCards)
            } else {
                // Opted-in members get their card from DisplayLoyaltyCardSuspendLambda. Previous
                // members see the rejoin card only when rejoin is enabled. A null or other status
                // leaves the card as it is, neither shown nor hidden.
                when (sessionProvider.getUserInfo()?.loyaltyStatus) {
                    LoyaltyStatus.NOT_OPTED_IN -> onLoyaltyCardShown(loyaltyPromoCards)

                    LoyaltyStatus.OPTED_IN ->
                        launch { DisplayLoyaltyCardSuspendLambda(this@HomePresenter, loyaltyPromoCards).displayLoyaltyCard() }

                    LoyaltyStatus.PREVIOUSLY_OPTED_IN ->
                        if (configManager.isRejoinLoyaltyEnabled() && shownPromoCards.add(LoyaltyCardType.LoyaltyPromoCard)) {
                            view.showLoyaltyPromoCard(loyaltyPromoCards.rejoinLoyaltyCard, SetFlagAndRefresh(this))
                        }

                    else -> Unit
                }
            }
        } else {
            shownPromoCards.remove(LoyaltyCardType.LoyaltyPromoCard)
            view.hideLoyaltyPromoCard()
        }

        // Ticket import card
        val pelraRexCards = response.loyaltyPromoCards
        // Non-members can see the ticket import card when its non-member flag is on.
        val isEligibleForPelraRex = isPerksMember() || configManager.isPelraRexForNonMembersEnabled()
        val isPelraRexEnabled = configManager.isPelraRexCardEnabled()
        if (isPelraRexEnabled && isEligibleForPelraRex) {
            if (shownPromoCards.add(LoyaltyCardType.LoyaltyPelraRexCard)) {
                analyticsProvider.track(
                    AnalyticsEvent.ViewPromotion,
                    mapOf(
                        "promotion_id" to "earn_loyalty_credit_non_direct_booking",
                        "creative_slot" to "home",
                    ),
                )
                view.showPelraRexCard(pelraRexCards.pelraRexLoyaltyCard, ShowPelraRexModal(this))
            }
        } else {
            shownPromoCards.remove(LoyaltyCardType.LoyaltyPelraRexCard)
            view.hidePelraRexCard()
        }

        // Competitions card
        val competitionScreen = response.competitionScreen
        val competitionsLoyaltyCard = response.loyaltyPromoCards.competitionsLoyaltyCard
        var showCompetitionCard = false
        // The competition card shows only while a competition is active, the perks carousel is off
        // and the user is opted in. In every other case it is hidden.
        if (competitionHelper.isCompetitionActive(competitionScreen) && !configManager.isPerksCarouselEnabled()) {
            if (sessionProvider.getUserInfo()?.loyaltyStatus == LoyaltyStatus.OPTED_IN) {
                showCompetitionCard = true
            }
        }
        if (showCompetitionCard) {
            if (shownPromoCards.add(LoyaltyCardType.LoyaltyCompetitionCard)) {
                competitionHelper.trackCompetitionView(competitionScreen, "home")
                view.showCompetitionCard(competitionsLoyaltyCard, LoyaltyMemberTapAction(this))
            }
        } else {
            shownPromoCards.remove(LoyaltyCardType.LoyaltyCompetitionCard)
            view.hideCompetitionCard()
        }
    }

    override fun onDelayedLegWarningTapped(
        journeyNumber: Int,
        transactionNumber: String,
        direction: String?,
        legIdToScrollTo: String,
    ) {
        analyticsProvider.track(AnalyticsEvent.DelayedLegWarningTapped)
        view.openJourneyDetails(
            transactionNumber,
            direction,
            legIdToScrollTo,
            journeyNumber,
            configManager.isChangeOfJourneyEnabled,
        )
    }

    // Loads the background for whichever promo screen applies, with the signed-out loyalty screen
    // taking precedence over the join screen. It starts only with a view, no running load and
    // nothing pending. The screen itself appears from the image-loaded callback.
    fun fetchLoyaltyPromotionalScreensContent() {
        if (loyaltyPromoScreensJob?.isActive != true && !loyaltyPromoPending && hasView()) {
            loyaltyPromoScreensJob = launch {
                // Wait for the static content request started on attach
                val cmsJob = cmsStaticDataJob
                if (cmsJob != null && cmsJob.isActive) {
                    cmsJob.join()
                }
                val result = cmsStaticDataProvider.fetchStaticData()
                // A failed fetch, or a case where neither screen applies, leaves
                // loyaltyPromoPending false, so a later call can retry.
                if (result is Result.Success) {
                    if (shouldShowLoyaltyScreen()) {
                        loyaltyPromoPending = true
                        view.loadLoyaltyPromoScreenBackground(result.data.loyaltyPromoScreen.backgroundImage)
                    } else if (shouldShowJoinLoyaltyScreen()) {
                        loyaltyPromoPending = true
                        view.loadJoinLoyaltyScreenBackground(result.data.joinLoyaltyScreen.backgroundImage)
                    }
                }
            }
        }
    }

    override fun onDestinationFieldTapped() {
        openBookingSearch(SearchWidgetField.DESTINATION)
    }

    fun shouldShowJoinLoyaltyScreen(): Boolean {
        val hasShownJoinScreen = storageProvider.get("hasShownJoinLoyaltyPromoScreen") == "true"
        val isNotOptedIn = sessionProvider.getUserInfo()?.loyaltyStatus == LoyaltyStatus.NOT_OPTED_IN
        val canRejoin = sessionProvider.getUserInfo()?.loyaltyStatus == LoyaltyStatus.PREVIOUSLY_OPTED_IN &&
            configManager.isRejoinLoyaltyEnabled()
        // && binds tighter than ||, so the join deep link alone is enough. Otherwise all of these
        // must hold: the screen is unshown or the card was tapped, the user is signed in, and the
        // user is either not opted in or a previous member with rejoin enabled.
        return joinLoyaltyDeepLink ||
            (!hasShownJoinScreen || promoCardTapped) && sessionProvider.isLoggedIn() && (isNotOptedIn || canRejoin)
    }

    override fun onMissedTrainCardShown(journey: HomeJourney) {
        missedTrainFeatureHelper.removeJourney(journey)
    }

    // The same shape for signed-out users: the deep link alone, or an unshown screen or tapped
    // card while signed out. A stored value other than "true" counts as not shown.
    fun shouldShowLoyaltyScreen(): Boolean {
        val hasShownLoyaltyScreen = storageProvider.get("hasShownLoyaltyPromoScreen") == "true"
        return loyaltyDeepLink || (!hasShownLoyaltyScreen || promoCardTapped) && !sessionProvider.isLoggedIn()
    }

    // Opens around the recommended station with the stations of the current journey. If there is
    // no journey, or it yields no codes, the list holds only the recommended station.
    override fun onStationExplorerTapped() {
        val stationCrs = explorerStationCrs
        if (stationCrs != null) {
            val journey = stationExplorerHelper.getCurrentJourney()
            val journeyStations = if (journey != null) with(stationExplorerHelper) { journey.getCrsCodes() } else null
            if (journeyStations.isNullOrEmpty()) {
                view.openStationExplorer(stationCrs, listOf(stationCrs))
                trackExploreYourStations(stationCrs, listOf(stationCrs))
            } else {
                view.openStationExplorer(stationCrs, journeyStations)
                trackExploreYourStations(stationCrs, journeyStations)
            }
        }
    }

    // The journey station codes are joined with ", " into a single analytics value.
    fun trackExploreYourStations(stationCrs: String, journeyStations: List<String>) {
        val params = mapOf(
            "source_screen" to "home_screen_widget",
            "recommended_station_crs" to stationCrs,
            "journey_station_crs_list" to journeyStations.joinToString(", "),
        )
        analyticsProvider.track(AnalyticsEvent.ExploreYourStationsTapped, params)
    }

    // Fetches the screens only when loyalty and promo screens are enabled in config and at least
    // one of the two screens should show.
    override fun showLoyaltyPromoScreensIfNeeded() {
        val promoScreensEnabled = configManager.isLoyaltyEnabled() && configManager.isLoyaltyPromoScreensEnabled()
        val showLoyaltyScreen = shouldShowLoyaltyScreen()
        val showJoinLoyaltyScreen = shouldShowJoinLoyaltyScreen()
        if (promoScreensEnabled && (showLoyaltyScreen || showJoinLoyaltyScreen)) {
            fetchLoyaltyPromotionalScreensContent()
        }
    }

    // Maps the configured banner colour code to a theme. Any other value is reported and falls
    // back to WhiteHeaderTheme.
    fun bannerColourTheme(colour: Int): HomeAlertTheme = when (colour) {
        0 -> HomeAlertTheme.WhiteHeaderTheme
        10 -> HomeAlertTheme.GreenAlert
        20 -> HomeAlertTheme.BeigeAlert
        30 -> HomeAlertTheme.DarkBlueAlert
        40 -> HomeAlertTheme.AmberAlert
        50 -> HomeAlertTheme.RedAlert
        60 -> HomeAlertTheme.BlackAlert
        else -> {
            logger.reportException(IllegalArgumentException("Unknown banner colour '$colour'"))
            HomeAlertTheme.WhiteHeaderTheme
        }
    }

    // Records the journey view with its spotlight type, which is null when there is no spotlight
    // or its footer maps to no type.
    override fun onChangeOfJourneyTapped(journey: HomeJourney, spotlight: SpotlightParams?) {
        val spotlightType = if (spotlight != null) spotlightTypeFor(spotlight) else null
        homeSpotlightHelper.onJourneyViewTracked(journey, spotlightType)
    }

    // Tracks according to the alert state, then opens the configured button URL, but only with a
    // view. With no alert it reports an exception and opens nothing.
    fun openAlertButtonUrl() {
        when (homeScreenAlertType) {
            HomeScreenAlertState.NONE -> {
                logger.reportException(Exception("Home screen alert button tapped when no alert should be present"))
                return
            }

            HomeScreenAlertState.ALERT ->
                analyticsProvider.track(AnalyticsEvent.HomeScreenAlertButtonTapped)

            HomeScreenAlertState.RESERVATION_PROMPT ->
                analyticsProvider.track(
                    AnalyticsEvent.SelectContent,
                    mapOf(
                        "content_type" to "non_configurable_reservation_prompt",
                        "button" to "reserve_seat_button",
                    ),
                )
        }
        if (!hasView()) return
        view.openUrl(
            configManager.homeScreenAlertButtonUrl(),
            WebViewParameters(configManager.homeScreenAlertDetails().buttonWebviewTitle),
            false,
        )
    }

    override fun onGetLiveTimesTapped() {
        analyticsProvider.track(AnalyticsEvent.GetLiveTimesTapped)
        view.openUrl(
            configManager.liveTimesUrl(),
            WebViewParameters(configManager.liveTimesTitle()),
            false,
        )
    }

    // Works like openAlertButtonUrl for the link. With no alert it returns without reporting, and
    // it calls the view without a hasView check.
    fun openAlertLinkUrl() {
        when (homeScreenAlertType) {
            HomeScreenAlertState.NONE -> return

            HomeScreenAlertState.ALERT ->
                analyticsProvider.track(AnalyticsEvent.HomeScreenAlertLinkTapped)

            HomeScreenAlertState.RESERVATION_PROMPT ->
                analyticsProvider.track(
                    AnalyticsEvent.SelectContent,
                    mapOf(
                        "content_type" to "non_configurable_reservation_prompt",
                        "button" to "learn_more_button",
                    ),
                )
        }
        view.openUrl(
            configManager.homeScreenAlertLinkUrl(),
            WebViewParameters(configManager.homeScreenAlertDetails().linkWebviewTitle),
            false,
        )
    }

    // Clearing the pending flag lets a later request load the screens again.
    override fun onJoinLoyaltyScreenImageFailed() {
        logger.error("Failed to load join loyalty screen background image")
        loyaltyPromoPending = false
    }

    // Clears the destination image and preloads the cached CMS header image. Nothing is preloaded
    // when no data is cached.
    fun showDefaultHeaderImage() {
        destinationImageUrl = null
        val image = cmsStaticDataProvider.getCachedStaticData()?.homeScreenHeader?.image
        if (image != null) {
            view.preloadHeaderImage(image)
        }
    }

    // Stores both shown flags, so the signed-out loyalty screen is also treated as already shown.
    override fun onJoinLoyaltyScreenLoaded() {
        if (!hasView()) {
            logger.warn("Dropped view before glide callback for join loyalty screen")
            return
        }
        promoCardTapped = false
        val creativeSlot = if (joinLoyaltyDeepLink) "join_loyalty_deep_link" else "app_launch_screen_takeover"
        val params = mapOf(
            "promotion_id" to "join_loyalty_screen",
            "creative_slot" to creativeSlot,
        )
        analyticsProvider.track(AnalyticsEvent.ViewPromotion, params)
        joinLoyaltyDeepLink = false
        storageProvider.saveString("hasShownJoinLoyaltyPromoScreen", "true")
        storageProvider.saveString("hasShownLoyaltyPromoScreen", "true")
        loyaltyPromoPending = false
        view.showJoinLoyaltyScreen()
    }

    // While the health check reports shutdown, the picker stays closed and a maintenance message
    // is shown instead, taken from the fetched health check features or else from config.
    // Otherwise the entry point and tap are recorded, the sort options are set, and the picker for
    // the tapped field opens.
    fun openBookingSearch(field: SearchWidgetField) {
        if (!hasView()) return
        val healthCheck = healthCheckProvider
        if (healthCheck.isShutdown()) {
            val features = healthCheck.fetchHealthCheck()?.features
            val maintenanceMessage = features?.maintenanceMessage ?: configManager.maintenanceMessage()
            view.showMaintenanceMessage(maintenanceMessage)
            return
        }
        evleTraDetailsProvider.setSpotlightType(SearchEntryPoint.HomeWidget)
        analyticsProvider.track(
            AnalyticsEvent.BookingSearchEvent,
            mapOf(
                "booking_search_step" to "home_screen_widget",
                "action" to "home_screen_widget_tapped",
            ),
        )
        when (field) {
            SearchWidgetField.ORIGIN -> {
                searchFormParametersProvider.showSortOptions(StationRole.ORIGIN)
                view.openOriginStationPicker()
            }

            SearchWidgetField.DESTINATION -> {
                searchFormParametersProvider.showSortOptions(StationRole.DESTINATION)
                view.openDestinationStationPicker()
            }
        }
    }

    // With no destination image, the cached CMS header image is passed on, and it may be null.
    override fun displayHeaderImage() {
        val imageUrl = destinationImageUrl
        if (imageUrl != null) {
            view.showHeaderImage(imageUrl)
        } else {
            view.showHeaderImage(cmsStaticDataProvider.getCachedStaticData()?.homeScreenHeader?.image)
        }
    }

    // showDealFinderCta gets true when there are no journeys, the case tracked as the extended
    // CTA.
    fun updateDealFinderCta() {
        if (configManager.isDealFinderEnabled() && configManager.isDealFinderCtaEnabled()) {
            view.showDealFinderCta(!hasJourneys)
        } else {
            view.hideDealFinderCta()
        }
    }

    companion object {
        /**
         * Chooses by the footer type's ordinal, so reordering that enum's constants changes the
         * result. Ordinals 0 and 1 give no type. Ordinal 2 gives the perks upgrade when the
         * balance in pennies is above 0 and the user is eligible and set to use credit for
         * upgrades, otherwise the plain upgrade. 3 and 5 give earlier, 4 and 6 later, 7 generic
         * flexing, and any other ordinal throws.
         */
        fun spotlightTypeFor(spotlight: SpotlightParams): SpotlightType? = when (spotlight.footerType.ordinal) {
            0, 1 -> null
            2 -> {
                val vouchers = spotlight.perksBalanceInPennies
                if (vouchers != null && vouchers > 0 && spotlight.isEligibleForUsingPerksCredit && spotlight.shouldUsePerksCreditForUpgrades) {
                    SpotlightType.COJPerksUpgradeSpotlight
                } else {
                    SpotlightType.COJUpgradeSpotlight
                }
            }
            3, 5 -> SpotlightType.COJEarlierSpotlight
            4, 6 -> SpotlightType.COJLaterSpotlight
            7 -> SpotlightType.COJGenericFlexingSpotlight
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
