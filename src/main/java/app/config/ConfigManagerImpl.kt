/*
 * Resolves every app setting from three layers: an in-memory override map, the remote ConfigStore,
 * and built-in fallbacks. Settings addressed by a ConfigKey go through resolveValue and the
 * defaults map. Settings addressed by a plain string name skip the overrides and read the remote
 * store, then the NUMBERS or TEXTS tables. Typed readers (flag, int, long, text, list) turn those
 * strings into values, and the URL builders join a resolved base with a path. The defaults are
 * built once at construction and sociallyDistancedSeatmapsEndDate is lazy; every other getter
 * reads the current override and remote state on each call, so a change shows on the next read.
 */
package app.config

import app.booking.ui.DebugOption
import app.cache.AppCache
import app.config2.AppInfo
import app.config2.Platform
import app.model.codec.GeoLocation
import app.network.json
import app.offers.OfferPlacement
import app.synorio.SynorioUserSession
import component.AppConfiguration
import core.model.ContactDetails
import core.model.HomeScreenAlertDetails
import core.model.ObviVioRefreshRates
import core.model.PaymentServiceProvider
import core.model.SerializableRoute
import core.model.shared.EvreFenOption
import io.ktor.http.Url as SearchParameters
import app.time.TimeUtils as TimeInstant
import java.net.URI

/**
 * The app's configuration. A value comes from a debug override ([valueOverrides]), else from
 * remote config, else from the defaults here. Every base URL defaults to a path under
 * [AppConfiguration.baseUrl], so that one setting points all endpoints and web pages at one
 * backend.
 */
class ConfigManagerImpl(
    private val remoteConfig: ConfigStore,
    private val appConfiguration: AppConfiguration,
    private val appInfo: AppInfo,
    private val storage: AppCache,
) : SettingsStore {

    /**
     * First layer of resolveValue, keyed by ConfigKey only; the string-named readers never look
     * here. Entries stay until resetEmailVerification removes its one key or a4 clears them all.
     * An entry wins even when it is an empty string, because resolveValue skips only empty remote
     * values, not empty overrides.
     */
    override val valueOverrides: MutableMap<ConfigKey, String> = mutableMapOf()

    /**
     * Trailing slashes are trimmed once so that every default below can add '/api', '/web' and so
     * on with exactly one separator: a baseUrl of 'B/' or 'B//' becomes 'B', so the API default is
     * 'B/api'. Only this built-in base is trimmed. A base URL that arrives as an override or from
     * remote config is used as given by api, web, payments and auth.
     */
    private val base = appConfiguration.baseUrl.trimEnd('/')

    /**
     * Root of every web-page default. Those defaults are fixed strings built once from this value,
     * so they keep pointing here even when ShouldUseAltWebBaseUrl switches getWebBaseUrl to
     * WebBaseUrlAlt. Only paths built through web() follow that switch.
     */
    private val web = "$base/web"

    /**
     * Built once at construction. The three maps are joined with '+', where a later map replaces
     * an earlier one on a shared key, so the explicit entries win over DISABLED and DISABLED wins
     * over ENABLED. A ConfigKey missing from all three, such as GoogleCloudProjectNumber or
     * MinimumAcceptableVersion, resolves to an empty string unless an override or remote config
     * sets it. The JSON defaults give homeScreenAlertDetails and f8 a document to decode, and
     * PopularRoutes '[]' decodes to an empty list. ViewJourneyUrl ends in '/' because
     * getViewBookingLink appends with no separator, and StationInfoUrl carries the '{crs}' token
     * that stationInfoUrl replaces.
     */
    private val defaults: Map<ConfigKey, String> = ENABLED.associateWith { "true" } +
        DISABLED.associateWith { "false" } + mapOf(
        ConfigKey.ApiBaseUrl to "$base/api",
        ConfigKey.WebBaseUrl to web,
        ConfigKey.WebBaseUrlAlt to web,
        ConfigKey.PaymentsBaseUrl to "$base/payments",
        ConfigKey.AuthBaseUrl to "$base/auth",
        ConfigKey.ShareJourneyBaseUrl to "$web/share",
        ConfigKey.ForgotPasswordUrl to "$web/forgot-password",
        ConfigKey.LiveTimesUrl to "$web/live-times",
        ConfigKey.CustomerServicesUrl to "$web/customer-services",
        ConfigKey.ContactUsUrl to "$web/contact-us",
        ConfigKey.NotificationContactSettingsUrl to "$web/notification-settings",
        ConfigKey.TravelPreferencesUrl to "$web/travel-preferences",
        ConfigKey.PlanAJourneyUrl to "$web/plan-a-journey",
        ConfigKey.BuySeasonTicketUrl to "$web/season-tickets",
        ConfigKey.BuyTicketsUrl to "$web/buy-tickets",
        ConfigKey.PassengerCharterUrl to "$web/passenger-charter",
        ConfigKey.PrivacyPolicyUrl to "$web/privacy-policy",
        ConfigKey.RequestDelayRepayUrl to "$web/delay-repay",
        ConfigKey.AdrFindOutMoreUrl to "$web/delay-repay/automatic",
        ConfigKey.FeedbackUrl to "$web/feedback",
        ConfigKey.EarlyBirdAlertsUrl to "$web/ticket-alerts",
        ConfigKey.AccountDetailsUrl to "$web/account-details",
        ConfigKey.MyBookingsUrl to "$web/my-bookings",
        ConfigKey.ViewJourneyUrl to "$web/view-journey/",
        ConfigKey.TermsAndConditionsUrl to "$web/terms",
        ConfigKey.NationalRailConditionsOfTravelUrl to "$web/conditions-of-travel",
        ConfigKey.ChatbotUrl to "$web/chat",
        ConfigKey.SubmitSearchFormUrl to "$web/search",
        ConfigKey.ServiceStatusUrl to "$web/service-status",
        ConfigKey.LatestLiveServiceUpdatesUrl to "$web/live-service-updates",
        ConfigKey.GroupTravelContactUrl to "$web/group-travel",
        ConfigKey.GroupTravelContactPhoneNumber to "0306 999 0123",
        ConfigKey.StationInfoUrl to "$web/stations/{crs}",
        ConfigKey.LoyaltyAccountDetailsUrl to "$web/perks/account",
        ConfigKey.CompetitionTermsAndConditionsUrl to "$web/perks/competition-terms",
        ConfigKey.ReserveSeatsUrl to "$web/reserve-seats",
        ConfigKey.ContactUsFacebookUrl to "$web/social/facebook",
        ConfigKey.ContactUsTwitterUrl to "$web/social/twitter",
        ConfigKey.ContactUsInstagramUrl to "$web/social/instagram",
        ConfigKey.DoorToDoorAppDynamicLink to "$web/door-to-door/share",
        ConfigKey.DeeplinkToDoorToDoorAppBaseUrl to "$web/door-to-door",
        ConfigKey.FirstClassDineMenuUrl to "$web/first-class/dine",
        ConfigKey.FirstClassDishMenuUrl to "$web/first-class/dish",
        ConfigKey.FirstClassDeliMenuUrl to "$web/first-class/deli",
        ConfigKey.FirstClassBrunchMenuUrl to "$web/first-class/brunch",
        ConfigKey.FirstClassConfigurable1MenuUrl to "$web/first-class/menu-1",
        ConfigKey.FirstClassConfigurable2MenuUrl to "$web/first-class/menu-2",
        ConfigKey.HomeScreenAlertDetails to """{"title":"","message":"","linkText":"","linkWebviewPath":"",""" +
            """"forceLoginForLinkUrl":false,"buttonText":"","buttonWebviewPath":"","forceLoginForButtonUrl":false,""" +
            """"linkWebviewTitle":"","buttonWebviewTitle":"","shouldDisplayButtonIcon":false}""",
        ConfigKey.ObviVioRefreshRates to """{"refreshThresholdsAndFrequencies":[{"upperBoundHours":1,"refreshMinutes":1},""" +
            """{"upperBoundHours":24,"refreshMinutes":15}],"defaultRefreshMinutes":60}""",
        ConfigKey.PopularRoutes to "[]",
        ConfigKey.AttestationTimeoutMillis to "30000",
        ConfigKey.AttestationMaxAttempts to "3",
        ConfigKey.CheckInWindowMinsAfterDepartureStart to "-60",
        ConfigKey.CheckInWindowMinsAfterDepartureEnd to "30",
        ConfigKey.ForegroundPollingRateSeconds to "60",
        ConfigKey.BackgroundPollingRateSeconds to "300",
        ConfigKey.HorizonStaleDataThresholdMinutes to "30",
        ConfigKey.MinutesSinceLastUpdatedArrivalTimeToSuppressStaleDataWarning to "60",
        ConfigKey.MinutesSinceLastArrivalTimeToSuppressStaleDataWarning to "60",
        ConfigKey.PaymentHeartbeatTimeoutMillis to "60000",
        ConfigKey.PaymentHeartbeatTimeoutErrorCode to "PAYMENT_TIMEOUT",
        ConfigKey.PaymentHeartbeatTimeoutErrorMessage to "Payment timed out",
        ConfigKey.PaymentHeartbeatTimeoutErrorMessageBody to "Your payment took too long. You have not been charged.",
        ConfigKey.CybersourceErrorTitle to "Payment failed",
        ConfigKey.CybersourceErrorMessage to "We couldn't take your payment. You have not been charged.",
        ConfigKey.CybersourceErrorCta to "Try again",
        ConfigKey.MajorDelayThresholdMins to "15",
        ConfigKey.SociallyDistancedSeatmapsDisabledAfter to "2021-07-19",
        ConfigKey.DealsNearbyStationRadiusInMiles to "10",
        ConfigKey.ExploreDealsSearchPeriodInDays to "90",
        ConfigKey.SynorioOffersRequestTimeoutMillis to "5000",
        ConfigKey.LoyaltyCreditCalculationTimeoutMillis to "5000",
        ConfigKey.BackgroundCojSearchCacheLifetimeMinutes to "60",
        ConfigKey.ChangeOfJourneyAdditionalLeadTimeMinutes to "15",
        ConfigKey.EarlierTrainsLeadTimeMinutes to "60",
        ConfigKey.LaterTrainsLeadTimeMinutes to "60",
        ConfigKey.MissedTrainLagTimeMinutes to "60",
        ConfigKey.CojFeaturesStationRadiusThresholdMetres to "500",
        ConfigKey.AlternateTrainsSearchDepartureTimeBufferMinutes to "10",
        ConfigKey.DoorToDoorMinutesAvailableAfterArrival to "120",
        ConfigKey.LorroviaArrivalEventMinutesToWait to "60",
        ConfigKey.LorroviaArrivalEventCutOffMinutes to "1440",
        ConfigKey.LorroviaDepartureEventMinutesToWait to "60",
        ConfigKey.LorroviaDepartureEventCutOffMinutes to "1440",
        ConfigKey.PaymentsV2RolloutPercentage to "100",
        ConfigKey.GAPayRolloutPercentage to "100",
        ConfigKey.GooglePayEnvironment to "test",
        ConfigKey.MinimumAndroidWebViewVersion to "0",
        ConfigKey.PersistentWebViewMaxLifetimeMs to "300000",
        ConfigKey.WebViewUnavailableAlertTitle to "Web view unavailable",
        ConfigKey.WebViewUnavailableAlertMessage to "Please install Android System WebView to view this page.",
        ConfigKey.WebViewOutdatedAlertTitle to "Web view out of date",
        ConfigKey.WebViewOutdatedAlertMessage to "Please update Android System WebView to view this page.",
        ConfigKey.LoginFailedGenericError to "We couldn't sign you in. Please try again.",
        ConfigKey.LoqateValidationTimeoutMillis to "3000",
        ConfigKey.UpcomingJourneyStateTimeWindowInMins to "60",
        ConfigKey.RecentlyCompletedJourneyStateTimeWindowInMins to "60",
        ConfigKey.AssuranceCostInPennies to "200",
        ConfigKey.PelraRexPerksFetchDelayInMilliseconds to "2000",
        ConfigKey.ActivateDayPassUrl to "$web/activate-day-pass",
        ConfigKey.FirstClassMidPurchaseUpgradesPriceCapValue to "50",
        ConfigKey.EnableMissedTrainFeatureThresholdSeconds to "0",
        ConfigKey.SuppressMissedTrainFeatureThresholdSeconds to "7200",
        ConfigKey.PopularStations to "",
    )

    /**
     * Precedence is override, then remote, then default. ifEmpty turns a remote empty string into
     * null, so an empty remote value counts as unset and the default applies, while an override is
     * taken even when empty. Example: with no override, remote "" and default "60", the result is
     * "60"; with an override of "", the result is "". A key with no entry anywhere gives "", which
     * the typed readers turn into false, 0 or an empty list.
     */
    override fun resolveValue(key: ConfigKey): String =
        valueOverrides[key] ?: remoteConfig.getString(key.name)?.ifEmpty { null } ?: defaults[key].orEmpty()

    /**
     * String.toBoolean is true only for 'true' in any letter case, so 'TRUE' reads true while
     * 'yes', '1' or an empty string read false. Through the default layer, ENABLED keys read true
     * and DISABLED keys read false until remote config or an override says otherwise.
     */
    private fun flag(key: ConfigKey): Boolean = resolveValue(key).toBoolean()

    /**
     * Reads remote config directly by name, with no override step and no defaults-map step.
     * toBooleanStrictOrNull accepts only the exact strings 'true' and 'false', so 'TRUE', '1', an
     * empty string or a missing value all fall back to [default]. The key-based flag above
     * differs: it would read 'TRUE' as true.
     */
    private fun flag(name: String, default: Boolean): Boolean =
        remoteConfig.getString(name)?.toBooleanStrictOrNull() ?: default

    /**
     * Any value that is not a plain integer gives 0: '15' gives 15 and '-60' gives -60, while
     * '15.0' or '' gives 0. Callers that divide this result, such as dealsMonth and
     * doorToDoorHours, therefore get 0 rather than an exception on a bad value.
     */
    private fun int(key: ConfigKey): Int = resolveValue(key).toIntOrNull() ?: 0

    /**
     * Asks remote config for an integer, then the NUMBERS table, then falls back to 0. Overrides
     * are never consulted. For 'exploreDealsPageSize' with nothing set remotely this is 20. For a
     * name not in NUMBERS, such as the keys of the short-named members, it is 0.
     */
    private fun int(name: String): Int = remoteConfig.getInteger(name) ?: NUMBERS[name] ?: 0

    /**
     * Same parsing rule as the Int reader but over Long, so values such as '300000' milliseconds
     * fit. A non-numeric value gives 0L.
     */
    private fun long(key: ConfigKey): Long = resolveValue(key).toLongOrNull() ?: 0L

    /**
     * Goes through the Int reader, so the value comes from remote getInteger or NUMBERS and is
     * bounded by Int. 'levelDetailsRefreshIntervalMillis' falls back to 60000.
     */
    private fun long(name: String): Long = int(name).toLong()

    /**
     * Remote text wins only when non-empty. Otherwise the TEXTS entry is used, and a name absent
     * from TEXTS gives ''. A few TEXTS entries are themselves '' (paymentMerchantId,
     * trainOperator, webViewTitle), so those read as empty unless remote config supplies a value.
     */
    private fun text(name: String): String = remoteConfig.getString(name)?.ifEmpty { null } ?: TEXTS[name].orEmpty()

    /**
     * Key-based list: the resolved value goes through split, so a key with no default and no
     * remote value, such as SecondPriorityStationsCrs, yields an empty list.
     */
    private fun list(key: ConfigKey): List<String> = split(resolveValue(key))

    /**
     * Name-based list. The text comes from text(), so a name with no remote value and no TEXTS
     * entry gives an empty list.
     */
    private fun list(name: String): List<String> = split(text(name))

    /**
     * Splits on commas, trims each part and drops empty parts, so 'A, B,, C ,' gives [A, B, C] and
     * '' gives an empty list. Values are not de-duplicated: 'A,A' gives [A, A].
     */
    private fun split(value: String): List<String> = value.split(',').map { it.trim() }.filter { it.isNotEmpty() }

    /**
     * Joins the resolved API base and the path with one '/'. The path is inserted as given, with
     * no encoding, so callers pass ids and queries already in URL form. An empty path gives a URL
     * ending in '/'.
     */
    private fun api(path: String) = "${resolveValue(ConfigKey.ApiBaseUrl)}/$path"

    /**
     * Uses getWebBaseUrl, so paths built here follow ShouldUseAltWebBaseUrl. With the switch off
     * and default bases, 'perks/about' becomes the '/web' base followed by '/perks/about'.
     */
    private fun web(path: String) = "${getWebBaseUrl()}/$path"

    /**
     * Payment URLs are rooted at their own key, and sign-in URLs at AuthBaseUrl through auth
     * below. Pointing either key elsewhere by remote config therefore moves only those endpoints.
     * By default both sit under the same trimmed base as the API.
     */
    private fun payments(path: String) = "${resolveValue(ConfigKey.PaymentsBaseUrl)}/$path"

    private fun auth(path: String) = "${resolveValue(ConfigKey.AuthBaseUrl)}/$path"

    /** A customer is in a rollout when their id falls in the configured percentage of ids. */
    private fun inRollout(customerId: String, percentage: ConfigKey): Boolean =
        (customerId.hashCode() and Int.MAX_VALUE) % 100 < int(percentage)

    /**
     * Passes on the force switch alone, or on development-complete plus the customer's rollout
     * bucket. The bucket is the id's String.hashCode with its sign bit cleared, modulo 100, so it
     * lies in 0..99 and is the same on every call for the same id. The customer is in when the
     * bucket is below GAPayRolloutPercentage. Example: a hash of -5 clears to 2147483643, which is
     * bucket 43, so a percentage of 44 or more lets the customer in and 43 does not. With the
     * defaults (development complete true, percentage 100) every customer passes.
     */
    private fun gaPayFor(customerId: String): Boolean =
        flag(ConfigKey.ForceGAPayEnabled) ||
            (flag(ConfigKey.IsGAPayDevelopmentComplete) && inRollout(customerId, ConfigKey.GAPayRolloutPercentage))

    /** A debug switch that reads the flag and stores the chosen value as an override. */
    private fun debugOption(name: String, key: ConfigKey) = DebugOption(name, { flag(key) }, BooleanStoreSetter(this, key))

    /**
     * Text-backed members read remote config under the literal string given here and fall back to
     * TEXTS. Renaming the member does not change the remote parameter it reads; only this string
     * does.
     */
    override fun accountErrorMessage(): String = text("accountErrorMessage")
    override fun accountErrorTitle(): String = text("accountErrorTitle")
    /**
     * Hands HostConfig a loader bound to this instance and AuthBaseUrl rather than a string
     * resolved now. ssoHostConfig builds the same value.
     */
    override fun accountHomeConfig(): HostConfig = HostConfig(StringValueLoader(this, ConfigKey.AuthBaseUrl))
    /**
     * On the JVM this property's getter would be named getAccountId, which the getAccountId()
     * function already uses. JvmName renames the getter to avoid the clash, and the Suppress
     * silences the compiler's objection to JvmName on an override. The same pattern keeps
     * errorTitle, firstNameErrorMessage, genericErrorMessage, surnameErrorMessage and
     * genericErrorTitle apart from their get-prefixed functions.
     */
    @Suppress("INAPPLICABLE_JVM_NAME") @get:JvmName("accountIdValue")
    override val accountId: Boolean
        get() = flag("isCojOriginalJourney", false)
    override fun accountPageContent(): String = text("accountPageContent")
    override fun accountPageTitle(): String = text("accountPageTitle")
    /**
     * Seconds, 60 by default from ForegroundPollingRateSeconds. idlePollInterval is the background
     * counterpart.
     */
    override val activePollInterval: Int
        get() = int(ConfigKey.ForegroundPollingRateSeconds)
    /**
     * The cards path sits under the payments base, not the API base. amendPaymentUrl, paymentUrl
     * and the v2 payment paths share that root.
     */
    override fun addPaymentCardUrl(): String = payments("cards/add")
    override val addressErrorMessage: String
        get() = text("addressErrorMessage")
    override val alertMessage: String
        get() = text("alertMessage")
    override val alertTitle: String
        get() = text("alertTitle")
    override fun amendPaymentUrl(): String = payments("payment/amend")
    /**
     * java.net.URI's constructor throws URISyntaxException for a malformed string, so a bad
     * WebBaseUrl from remote config surfaces as an exception here. This reads WebBaseUrl directly
     * and ignores the alt switch.
     */
    override fun appConfig(): URI = URI(resolveValue(ConfigKey.WebBaseUrl))
    override fun arePromotionsEnabled(): Boolean = flag(ConfigKey.PromotionsEnabledFeatureFlag)
    override val assistancePointErrorMessage: String
        get() = text("assistancePointErrorMessage")
    /**
     * Built through web(), so this follows the alt web base. dorraDexUrl, getLearnMoreUrl,
     * getTermsUrl, getEligibilityTermsUrl and refundRequestUrl are built the same way.
     */
    override val assistanceUrl: String
        get() = web("assistance")
    override fun attestationFailedTitle(): String = text("attestationFailedTitle")
    /**
     * A non-null message from the caller is returned as is, even if it is empty. Only null falls
     * back to the configured text.
     */
    override fun attestationMessage(message: String?): String = message ?: text("attestationMessage")
    override fun attestationTokenUrl(): String = auth("attestation-token")
    override fun authorisePromotionUrl(): String = api("promotions/authorise")
    override fun avoidSameAsDestinationError(): String = text("avoidSameAsDestinationError")
    override fun avoidSameAsOriginError(): String = text("avoidSameAsOriginError")
    override fun backConfirmationMessage(): String = text("backConfirmationMessage")
    override fun backConfirmationTitle(): String = text("backConfirmationTitle")
    override fun barcodeDetailsUrl(): String = api("pelra-rex/barcode-details")
    override fun baseUrl(): String = api("check-in")
    /**
     * All booking-page links go through here (getBookingDetails, getBookingDetailsUrl,
     * getBookingUrl, myAccountBookingUrl and urlForReference), so they all follow a MyBookingsUrl
     * override. With the default, 'T1' gives the web base followed by '/my-bookings/T1'.
     */
    override fun bookingUrl(transactionNumber: String): String = "${getMyBookingsUrl()}/$transactionNumber"
    /**
     * A null path becomes '', so the result is the API base followed by a bare '/'.
     */
    override fun buildUrl(path: String?): String = api(path.orEmpty())
    override fun buySeasonTicketConfig(): LinkConfig = LinkConfig(resolveValue(ConfigKey.BuySeasonTicketUrl))
    override fun cancelDigitalFlexingUrl(): String = api("dorra-dex/cancel")
    override fun cancelReservationUrl(): String = api("reservations/cancel")
    override val charityName: String
        get() = text("charityName")
    override val charityUrl: String
        get() = resolveValue(ConfigKey.AdrFindOutMoreUrl)
    override fun checkAccountTypeUrl(): String = auth("account-type")
    override fun checkInErrorMessage(): String = text("checkInErrorMessage")
    override fun checkInErrorTitle(): String = text("checkInErrorTitle")
    /**
     * Name-based Int: the remote integer, or 60 from NUMBERS. It cannot be set through
     * valueOverrides.
     */
    override fun checkInReminderOffset(): Int = int("checkInReminderOffsetMinutes")
    /**
     * Minutes relative to departure, read together with checkInWindowStart below. The defaults are
     * 30 for the end and -60 for the start. A non-numeric remote value for either gives 0.
     */
    override fun checkInWindowEnd(): Int = int(ConfigKey.CheckInWindowMinsAfterDepartureEnd)
    override fun checkInWindowStart(): Int = int(ConfigKey.CheckInWindowMinsAfterDepartureStart)
    /**
     * Removes the app-cache entry stored under PENDING_PICKER. D6 does the same by calling this.
     */
    override fun clearPendingPicker() {
        storage.removeKey(PENDING_PICKER)
    }
    override fun competitionEntryUrl(): String = api("loyalty/competition-entry")
    override fun completeDorraDexUrl(): String = api("dorra-dex/complete")
    override val contactNumberErrorMessage: String
        get() = text("contactNumberErrorMessage")
    override fun contactUsUrl(): String = resolveValue(ConfigKey.ContactUsUrl)
    override fun createTicketAlertMessage(): String = text("createTicketAlertMessage")
    override fun createTicketAlertTitle(): String = text("createTicketAlertTitle")
    /**
     * The GroupTravelContactPhoneNumber key also backs fraudReviewCustomerServicePhone and
     * getDefaultContactDetails, so one remote change updates all three.
     */
    override val customerServicePhone: String
        get() = resolveValue(ConfigKey.GroupTravelContactPhoneNumber)
    override fun customerServicesConfig(): LinkConfig = LinkConfig(resolveValue(ConfigKey.CustomerServicesUrl))
    override val cutoffMinutes: Int
        get() = int(ConfigKey.AlternateTrainsSearchDepartureTimeBufferMinutes)
    override fun cybersourceErrorCta(): String = resolveValue(ConfigKey.CybersourceErrorCta)
    override fun cybersourceErrorMessage(): String = resolveValue(ConfigKey.CybersourceErrorMessage)
    override fun cybersourceErrorTitle(): String = resolveValue(ConfigKey.CybersourceErrorTitle)
    override fun dateTimePickerTitle(): String = text("dateTimePickerTitle")
    /**
     * Days become whole months by integer division: the default 90 gives 3, 100 gives 3, and 29
     * gives 0.
     */
    override fun dealsMonth(): Int = int(ConfigKey.ExploreDealsSearchPeriodInDays) / 30
    override fun deepLinkErrorTitle(): String = text("deepLinkErrorTitle")
    override val deepLinkUrl: String
        get() = resolveValue(ConfigKey.DeeplinkToDoorToDoorAppBaseUrl)
    override fun defaultChangeOfJourneyEticketBulletTwo(): String = text("defaultChangeOfJourneyEticketBulletTwo")
    override fun defaultChangeOfJourneyTitle(): String = text("defaultChangeOfJourneyTitle")
    override fun defaultCollectionBulletOne(): String = text("defaultCollectionBulletOne")
    override fun defaultCollectionBulletTwo(): String = text("defaultCollectionBulletTwo")
    override fun defaultErrorMessage(): String = text("defaultErrorMessage")
    override fun defaultEticketBulletOne(): String = text("defaultEticketBulletOne")
    override fun defaultEticketBulletTwo(): String = text("defaultEticketBulletTwo")
    /**
     * Unlike most messages this one is key-based. It can therefore be overridden, and its fallback
     * lives in the defaults map rather than in TEXTS.
     */
    override fun defaultLoginFailed(): String = resolveValue(ConfigKey.LoginFailedGenericError)
    override fun defaultLoginFailedChooseAnotherWayToSignIn(): String = text("defaultLoginFailedChooseAnotherWayToSignIn")
    /**
     * A fresh URL is parsed from the resolved SubmitSearchFormUrl on every read. E0 returns this
     * same value.
     */
    override val defaultSearchParameters: SearchParameters
        get() = SearchParameters(resolveValue(ConfigKey.SubmitSearchFormUrl))
    override fun defaultTitle(): String = text("defaultTitle")
    /**
     * Key-based, default 15 minutes; a non-numeric remote value gives 0.
     */
    override fun delayThresholdMinutes(): Int = int(ConfigKey.MajorDelayThresholdMins)
    override fun departAfterTicketAlertMessage(): String = text("departAfterTicketAlertMessage")
    override fun departAfterTicketAlertTitle(): String = text("departAfterTicketAlertTitle")
    override fun destinationHeader(): String = text("destinationHeader")
    override fun destinationPlaceholder(): String = text("destinationPlaceholder")
    override fun differentCoachesMessage(): String = text("differentCoachesMessage")
    override fun differentCoachesTitle(): String = text("differentCoachesTitle")
    override val disabilityTypeErrorMessage: String
        get() = text("disabilityTypeErrorMessage")
    /**
     * True when promos to previously opted-in users are off. That key is in ENABLED, so by default
     * this returns false.
     */
    override fun disableOptInOnLogin(): Boolean = !flag(ConfigKey.ShouldDisplayLoyaltyPromosToPreviouslyOptedInUsers)
    /**
     * The charity id is inserted into the path without encoding.
     */
    override fun donateLoyaltyCreditUrl(charityId: String): String = api("loyalty/donate/$charityId")
    /**
     * Minutes become whole hours by truncating division: the default 120 gives 2, 90 gives 1, and
     * 59 gives 0.
     */
    override fun doorToDoorHours(): Int = int(ConfigKey.DoorToDoorMinutesAvailableAfterArrival) / 60
    override val dorraDexConsentMessage: String
        get() = text("dorraDexConsentMessage")
    override fun dorraDexErrorMessage(): String = text("dorraDexErrorMessage")
    override fun dorraDexErrorTitle(): String = text("dorraDexErrorTitle")
    override fun dorraDexIntroMessage(): String = text("dorraDexIntroMessage")
    override val dorraDexResearchMessage: String
        get() = text("dorraDexResearchMessage")
    override val dorraDexUrl: String
        get() = web("passenger-assistance")
    override val dynamicLinkUrl: String
        get() = resolveValue(ConfigKey.DoorToDoorAppDynamicLink)
    override fun earlierCutOffThreshold(): Int = int(ConfigKey.EarlierTrainsLeadTimeMinutes)
    override fun editDorraDexUrl(): String = api("dorra-dex/edit")
    override val emailInvalidErrorMessage: String
        get() = text("emailInvalidErrorMessage")
    override val emailRequiredErrorMessage: String
        get() = text("emailRequiredErrorMessage")
    override fun emailValidationUrl(): String = api("validation/email")
    override fun environment(): AppConfiguration = appConfiguration
    override fun errorAlertTitle(): String = text("errorAlertTitle")
    override fun errorDialogMessage(): String = text("errorDialogMessage")
    override fun errorDialogTitle(): String = text("errorDialogTitle")
    override val errorMessage: String
        get() = text("errorMessage")
    override fun errorMessage(): String = text("errorMessage")
    @Suppress("INAPPLICABLE_JVM_NAME") @get:JvmName("errorTitleValue")
    override val errorTitle: String
        get() = text("errorTitle")
    override fun errorTitle(): String = text("errorTitle")
    /**
     * Status path for the older payment flow; newPaymentStatusUrl is the v2 one. The token goes
     * into the path without encoding.
     */
    override fun existingPaymentStatusUrl(token: String): String = payments("payment/status/$token")
    override fun expiredLabel(): String = text("expiredLabel")
    override val extendedTalteNexUrl: String
        get() = api("journeys/extended-information")
    override fun faresErrorMessage(): String = text("faresErrorMessage")
    override fun faresErrorTitle(): String = text("faresErrorTitle")
    override fun findMoreTrainsHeader(): String = text("findMoreTrainsHeader")
    @Suppress("INAPPLICABLE_JVM_NAME") @get:JvmName("firstNameErrorMessageValue")
    override val firstNameErrorMessage: String
        get() = text("firstNameErrorMessage")
    override fun firstNameErrorMessage(): String = text("firstNameErrorMessage")
    override fun formErrorMessage(): String = text("formErrorMessage")
    override fun formErrorTitle(): String = text("formErrorTitle")
    override val fraudReviewCustomerServicePhone: String
        get() = resolveValue(ConfigKey.GroupTravelContactPhoneNumber)
    /**
     * Name-based Int: the remote 'locationFreshnessSeconds', or 300 from NUMBERS.
     */
    override fun freshnessSeconds(): Int = int("locationFreshnessSeconds")
    @Suppress("INAPPLICABLE_JVM_NAME") @get:JvmName("genericErrorMessageValue")
    override val genericErrorMessage: String
        get() = text("genericErrorMessage")
    override fun genericErrorMessage(): String = text("genericErrorMessage")
    override fun genericErrorTitle(): String = text("genericErrorTitle")
    override fun getAccountDetailsLabel(): String = text("getAccountDetailsLabel")
    override fun getAccountDetailsUrl(): String = resolveValue(ConfigKey.AccountDetailsUrl)
    override fun getAccountId(): String = api("booking-horizon")
    override fun getAlternateDialogMessage(): String = text("getAlternateDialogMessage")
    override fun getAlternateHeading(): String = text("getAlternateHeading")
    override fun getAlternativeHelpText(): String = text("getAlternativeHelpText")
    override fun getApiUrl(): String = api("assistance-details")
    override fun getAppInfo(): AppInfo = appInfo
    override fun getArrivalThresholdMinutes(): Int = int(ConfigKey.MinutesSinceLastArrivalTimeToSuppressStaleDataWarning)
    /**
     * Minutes become hours by integer division: 1440 gives 24 and 60 gives 1, and any value under
     * 60 gives 0. The departure pair below works the same way.
     */
    override fun getArrivalWindowEndHours(): Int = int(ConfigKey.LorroviaArrivalEventCutOffMinutes) / 60
    override fun getArrivalWindowStartHours(): Int = int(ConfigKey.LorroviaArrivalEventMinutesToWait) / 60
    override fun getBackPageContent(): String = text("getBackPageContent")
    override fun getBackPageTitle(): String = text("getBackPageTitle")
    override fun getBookingDetails(transactionNumber: String): BookingDetails = BookingDetails(bookingUrl(transactionNumber))
    override fun getBookingDetailsTitle(): String = text("getBookingDetailsTitle")
    override fun getBookingDetailsUrl(transactionNumber: String): String = bookingUrl(transactionNumber)
    override fun getBookingUrl(ticketNumber: String): String = bookingUrl(ticketNumber)
    override fun getCacheKey(): String = api("railcards")
    /**
     * This key has no entry in the defaults map, so the result is '' unless remote config or an
     * override sets it.
     */
    override fun getCloudProjectNumber(): String = resolveValue(ConfigKey.GoogleCloudProjectNumber)
    override fun getCmsStaticDataUrl(): String = api("cms/static-data")
    override fun getStationsUrl(): String = api("stations")
    override fun getConnectionErrorMessage(): String = text("getConnectionErrorMessage")
    override fun getConnectionErrorTitle(): String = text("getConnectionErrorTitle")
    override fun getCtrInvalidCharactersMessage(): String = text("getCtrInvalidCharactersMessage")
    override fun getCtrWrongLengthMessage(): String = text("getCtrWrongLengthMessage")
    override fun getDefaultChildValidityMessage(): String = text("getDefaultChildValidityMessage")
    /**
     * Built from customerServicePhone, so it follows that resolved key. Only the wording around
     * the number is fixed here.
     */
    override fun getDefaultContactDetails(): String = "Call us on $customerServicePhone"
    override fun getDefaultHeading(): String = text("getDefaultHeading")
    override fun getDefaultIxroNoDetails(): String = "In an emergency call 999. For non-urgent matters, text 61016."
    override fun getDefaultMaintenanceMessage(): String = text("getDefaultMaintenanceMessage")
    override fun getDefaultSeatStatus(): String = text("getDefaultSeatStatus")
    override fun getDepartureWindowEndHours(): Int = int(ConfigKey.LorroviaDepartureEventCutOffMinutes) / 60
    override fun getDepartureWindowStartHours(): Int = int(ConfigKey.LorroviaDepartureEventMinutesToWait) / 60
    override fun getDialogMessage(): String = text("getDialogMessage")
    override fun getDialogTitle(): String = text("getDialogTitle")
    override fun getEmailInvalidMessage(): String = text("getEmailInvalidMessage")
    override fun getEmailLengthMessage(): String = text("getEmailLengthMessage")
    override fun getEmailRequiredMessage(): String = text("getEmailRequiredMessage")
    override fun getErrorTitle(): String = text("getErrorTitle")
    override fun getFacebookUrl(): String = resolveValue(ConfigKey.ContactUsFacebookUrl)
    override fun getFilePickerErrorMessage(): String = text("getFilePickerErrorMessage")
    override fun getFilePickerErrorTitle(): String = text("getFilePickerErrorTitle")
    override fun getFirstNameErrorMessage(): String = text("getFirstNameErrorMessage")
    override fun getFlexiReserveSeatsTitle(): String = text("getFlexiReserveSeatsTitle")
    override fun getFlexiReserveSeatsUrl(): String = resolveValue(ConfigKey.ReserveSeatsUrl)
    override fun getForgotPasswordTitle(): String = text("getForgotPasswordTitle")
    override fun getLearnMoreTitle(): String = text("getLearnMoreTitle")
    override fun getLearnMoreUrl(): String = web("perks/about")
    override fun getTermsTitle(): String = text("getTermsTitle")
    override fun getTermsUrl(): String = web("perks/terms")
    override fun getEligibilityTermsUrl(): String = web("perks/credit-eligibility-terms")
    override fun getForgotPasswordUrl(): String = resolveValue(ConfigKey.ForgotPasswordUrl)
    override fun getFutureErrorMessage(): String = text("getFutureErrorMessage")
    override fun getGenericErrorMessage(): String = text("getGenericErrorMessage")
    override fun getGenericErrorTitle(): String = text("getGenericErrorTitle")
    override fun getGroupBookingInfo(): String = text("getGroupBookingInfo")
    override fun getGroupBookingLink(): String = resolveValue(ConfigKey.GroupTravelContactUrl)
    override fun getGroupBookingWebsite(): String = resolveValue(ConfigKey.GroupTravelContactUrl)
    override fun getGroupSeatStatus(): String = text("getGroupSeatStatus")
    override fun getHelpText(): String = text("getHelpText")
    override fun getHorizonChangeBody(): String = text("getHorizonChangeBody")
    override fun getHorizonChangeTitle(): String = text("getHorizonChangeTitle")
    override fun getHorizonNonViableBody(): String = text("getHorizonNonViableBody")
    override fun getHorizonNonViableTitle(): String = text("getHorizonNonViableTitle")
    override fun getHorizonReservationCancelledBody(): String = text("getHorizonReservationCancelledBody")
    override fun getHorizonReservationCancelledTitle(): String = text("getHorizonReservationCancelledTitle")
    override fun getHorizonReservationChangeBody(): String = text("getHorizonReservationChangeBody")
    override fun getHorizonReservationChangeTitle(): String = text("getHorizonReservationChangeTitle")
    override fun getHorizonViableBody(): String = text("getHorizonViableBody")
    override fun getHorizonViableTitle(): String = text("getHorizonViableTitle")
    override fun getInboundTitle(): String = text("getInboundTitle")
    override fun getInboundWarningMessage(): String = text("getInboundWarningMessage")
    override fun getInstagramUrl(): String = resolveValue(ConfigKey.ContactUsInstagramUrl)
    override fun getItinerarySettings(): Boolean = flag(ConfigKey.IsAvailableServicesOnItineraryScreenEnabled)
    override fun getJourneyLabel(): String = text("getJourneyLabel")
    override fun getJourneyMismatchMessage(): String = text("getJourneyMismatchMessage")
    override fun getLoyaltyLabel(): String = text("getLoyaltyLabel")
    override fun getLoyaltyRewardUrl(): String = api("loyalty/reward")
    override fun getLoyaltyUrl(): String = resolveValue(ConfigKey.LoyaltyAccountDetailsUrl)
    override fun getMobileNumberInvalidMessage(): String = text("getMobileNumberInvalidMessage")
    override fun getMyBookingsTitle(): String = text("getMyBookingsTitle")
    override fun getMyBookingsUrl(): String = resolveValue(ConfigKey.MyBookingsUrl)
    override fun getNoConnectionErrorMessage(): String = text("getNoConnectionErrorMessage")
    override fun getNoConnectionErrorTitle(): String = text("getNoConnectionErrorTitle")
    override fun getNoSytaNoMessage(): String = text("getNoSytaNoMessage")
    override fun getNotBeforeWarningMessage(): String = text("getNotBeforeWarningMessage")
    override fun getNotSelectedSeatStatus(): String = text("getNotSelectedSeatStatus")
    override fun getOutboundTitle(): String = text("getOutboundTitle")
    override fun getOutboundWarningMessage(): String = text("getOutboundWarningMessage")
    /**
     * Remote 'exploreDealsPageSize', or 20 from NUMBERS.
     */
    override fun getPageSize(): Int = int("exploreDealsPageSize")
    override fun getPasswordNeedsDigitMessage(): String = text("getPasswordNeedsDigitMessage")
    override fun getPasswordNeedsLowercaseMessage(): String = text("getPasswordNeedsLowercaseMessage")
    override fun getPasswordNeedsUppercaseMessage(): String = text("getPasswordNeedsUppercaseMessage")
    override fun getPasswordRequiredMessage(): String = text("getPasswordRequiredMessage")
    override fun getPasswordTooShortMessage(): String = text("getPasswordTooShortMessage")
    override fun getPastErrorMessage(): String = text("getPastErrorMessage")
    override fun getPaymentErrorMessage(): String = text("getPaymentErrorMessage")
    /**
     * Returns the provider constant for the new flow when usesNewPaymentFlow holds for this id,
     * else the other constant. With the defaults, every customer takes the new flow.
     */
    override fun getPaymentProvider(customerId: String): PaymentServiceProvider = if (usesNewPaymentFlow(customerId)) PaymentServiceProvider.GLOBALPAY else PaymentServiceProvider.CYBERSOURCE
    /**
     * A session without a customer id never reaches the rollout check and always gets the older
     * provider constant.
     */
    override fun getPaymentServiceProvider(session: SynorioUserSession): PaymentServiceProvider = session.getCustomerId()?.let { getPaymentProvider(it) } ?: PaymentServiceProvider.CYBERSOURCE
    override fun getPaymentWebViewTitle(): String = text("getPaymentWebViewTitle")
    /**
     * Milliseconds as Long, default 2000. A1 returns the same value narrowed to Int.
     */
    override fun getPelraRexConfirmDelay(): Long = long(ConfigKey.PelraRexPerksFetchDelayInMilliseconds)
    override fun getPelraRexJourneySearchUrl(): String = api("pelra-rex/journey-search")
    override fun getPurchaseSummaryUrl(bookingRef: String): String = api("purchase-summary/$bookingRef")
    override fun getRenraTroTitle(): String = text("getRenraTroTitle")
    /**
     * The transaction number comes first in the path even though the journey number is the first
     * parameter. Journey 'J' and transaction 'T' give '/change-of-journey/T/J' under the alt-aware
     * web base.
     */
    override fun getRenraTroUrl(journeyNumber: String, transactionNumber: String): String = web("change-of-journey/$transactionNumber/$journeyNumber")
    /**
     * Minutes become hours by integer division: the default 60 gives 1, 90 gives 1, and 30 gives
     * 0.
     */
    override fun getSearchCacheHours(): Int = int(ConfigKey.BackgroundCojSearchCacheLifetimeMinutes) / 60
    override fun getSearchErrorTitle(): String = text("getSearchErrorTitle")
    override fun getSearchFormBaseUrl(): String = getWebBaseUrl()
    override fun getSearchFormTitle(): String = text("getSearchFormTitle")
    override fun getSearchParameters(): SearchParameters = SearchParameters(resolveValue(ConfigKey.PlanAJourneyUrl))
    override fun getSeatSummaryText(): String = text("getSeatSummaryText")
    /**
     * The session id is the app's uniqueId from AppInfo, not a value from remote config.
     */
    override fun getSessionId(): String = appInfo.uniqueId
    override fun getSignOutMessage(): String = text("getSignOutMessage")
    override fun getSmartSaveInfoTitle(): String = text("getSmartSaveInfoTitle")
    override fun getSsoUrl(): String = resolveValue(ConfigKey.AuthBaseUrl)
    override fun getStaleDataThresholdMinutes(): Int = int(ConfigKey.HorizonStaleDataThresholdMinutes)
    override fun getSurnameErrorMessage(): String = text("getSurnameErrorMessage")
    /**
     * Timeout for the offers request as Long milliseconds, default 5000.
     */
    override fun getSynorioTimeoutMillis(): Long = long(ConfigKey.SynorioOffersRequestTimeoutMillis)
    override fun getTicketAlertTitle(): String = text("getTicketAlertTitle")
    override fun getTicketAlertUrl(): String = resolveValue(ConfigKey.EarlyBirdAlertsUrl)
    /**
     * Attestation timeout as Long, default 30000. maxAttestationRetries reads the attempts key,
     * which defaults to 3.
     */
    override fun getTimeoutMillis(): Long = long(ConfigKey.AttestationTimeoutMillis)
    /**
     * Text-backed, so the zone id comes from remote config or TEXTS. Nothing here checks that the
     * string names a valid zone.
     */
    override fun getTimeZoneId(): String = text("timeZoneId")
    override fun getTitle(): String = text("getTitle")
    override fun getTraceUrl(): String = api("trace")
    override fun getCustomerTokenUrl(): String = api("marketing/customer-token")
    override fun getInboxUnreadCountUrl(): String = api("marketing/inbox/unread-count")
    override fun getTwitterUrl(): String = resolveValue(ConfigKey.ContactUsTwitterUrl)
    override fun getUnavailableSeatStatus(): String = text("getUnavailableSeatStatus")
    override fun getUpdatedArrivalThresholdMinutes(): Int = int(ConfigKey.MinutesSinceLastUpdatedArrivalTimeToSuppressStaleDataWarning)
    /**
     * Reads the same key as validationTimeout, default 3000.
     */
    override fun getValidationTimeout(): Long = long(ConfigKey.LoqateValidationTimeoutMillis)
    /**
     * Appends urlPart directly onto ViewJourneyUrl and relies on the default ending in '/': 'ABC'
     * gives '/view-journey/ABC'. A replacement value without the trailing slash would be joined
     * with no separator.
     */
    override fun getViewBookingLink(urlPart: String): LinkConfig = LinkConfig(resolveValue(ConfigKey.ViewJourneyUrl) + urlPart)
    override fun getWarningTitle(): String = text("getWarningTitle")
    /**
     * Chooses which key to resolve, not which string. The switch, false by default, picks
     * WebBaseUrlAlt. Both keys default to the same '/web' path, so the choice matters only when
     * remote config or an override sets the alt base.
     */
    override fun getWebBaseUrl(): String = resolveValue(if (flag(ConfigKey.ShouldUseAltWebBaseUrl)) ConfigKey.WebBaseUrlAlt else ConfigKey.WebBaseUrl)
    /**
     * True once the app cache holds any value under 'username'. The value itself is not checked.
     */
    override fun hasExistingAccount(): Boolean = storage.get("username") != null
    /**
     * Blank means empty or whitespace only. An empty remote value falls back to the default, so
     * this turns false only through an empty override or a remote value made of spaces.
     */
    override fun hasGroupBookingLink(): Boolean = getGroupBookingLink().isNotBlank()
    override fun hasPendingTestFare(): Boolean = flag("hasPendingTestFare", false)
    override fun healthCheckUrl(): String = api("health")
    override fun homeScreenAlertButtonUrl(): String = homeScreenAlertDetails().buttonWebviewPath
    /**
     * Decodes the resolved JSON on every call. Nothing here catches a decode failure, so a
     * malformed remote value fails the call instead of falling back to the default document.
     * homeScreenAlertButtonUrl, homeScreenAlertLinkUrl and v1 each decode again.
     */
    override fun homeScreenAlertDetails(): HomeScreenAlertDetails = json.decodeFromString(resolveValue(ConfigKey.HomeScreenAlertDetails))
    override fun homeScreenAlertLinkUrl(): String = homeScreenAlertDetails().linkWebviewPath
    /**
     * Seconds, default 300 from BackgroundPollingRateSeconds. The foreground rate is
     * activePollInterval.
     */
    override val idlePollInterval: Int
        get() = int(ConfigKey.BackgroundPollingRateSeconds)
    override fun inboundBeforeOutboundMessage(): String = text("inboundBeforeOutboundMessage")
    override val inboundDateExcludedErrorMessage: String
        get() = text("inboundDateExcludedErrorMessage")
    override fun inboundDateLabel(): String = text("inboundDateLabel")
    override val inboundDateUnavailableErrorMessage: String
        get() = text("inboundDateUnavailableErrorMessage")
    override fun inboundHeader(): String = text("inboundHeader")
    override fun inboundMinimumTimeMessage(): String = text("inboundMinimumTimeMessage")
    /**
     * The property and the function below read the same key, so both give the same answer at the
     * same moment.
     */
    override val includeOuterTransferLegs: Boolean
        get() = flag(ConfigKey.IncludeOuterTransferLegs)
    override fun includeOuterTransferLegs(): Boolean = flag(ConfigKey.IncludeOuterTransferLegs)
    override fun initiateDorraDexUrl(): String = api("dorra-dex/initiate")
    override fun isAccountSettingsEnabled(): Boolean = flag(ConfigKey.IsAppSettingsButtonEnabled)
    override fun isAdrEnabled(): Boolean = flag(ConfigKey.IsAutomatedDelayRepaymentActive)
    override val isAppleLoginEnabled: Boolean
        get() = flag(ConfigKey.IsAppleSsoEnabled)
    /**
     * Needs this method's own key and also gaPayFor. Both are true by default, so the result
     * follows the remote flags and the customer's rollout bucket. The second wallet check further
     * down uses the same pattern with its own key.
     */
    override fun isApplePayEnabled(customerId: String): Boolean = flag(ConfigKey.IsApplePayEnabled) && gaPayFor(customerId)
    override fun isApplePayOnDepartureEnabled(): Boolean = flag(ConfigKey.TodIsEnabledForApplePay)
    override fun isAttestationEnabled(): Boolean = flag(ConfigKey.BodyAttestationEnabledFeatureFlag)
    /**
     * Name-based flag with a true fallback: only a remote value of exactly 'false' turns it off.
     */
    override fun isBulletinSummaryEnabled(): Boolean = flag("isBulletinSummaryEnabled", true)
    override fun isCalendarEnabled(): Boolean = flag(ConfigKey.IsCalendarIntegrationEnabled)
    override fun isCardMigrationEnabled(): Boolean = flag("isCardMigrationEnabled", true)
    override fun isCashbackEnabled(): Boolean = flag("isCashbackEnabled", true)
    override val isCashbackFlowEnabled: Boolean
        get() = flag("isCashbackFlowEnabled", true)
    override val isChangeOfJourneyEnabled: Boolean
        get() = flag(ConfigKey.ChangeOfJourneyIsEnabled)
    override val isChangeOfJourneyPhase2Enabled: Boolean
        get() = flag(ConfigKey.IsChangeOfJourneyPhase2Enabled)
    override fun isCheckInEnabled(): Boolean = flag(ConfigKey.IsCheckInActive)
    override fun isCheckInSuspended(): Boolean = flag("isCheckInSuspended", false)
    override fun isCojOriginalJourneyEnabled(): Boolean = flag(ConfigKey.IsChangeOfJourneyPhase2Enabled)
    override fun isCojSpotlightEnabled(): Boolean = flag(ConfigKey.IsCojBackgroundPollingEnabled)
    override fun isCompetitionsEnabled(): Boolean = flag(ConfigKey.IsLoyaltyActive)
    override fun isDealFinderCtaEnabled(): Boolean = flag(ConfigKey.IsDealFinderSpotlightEnabled)
    override fun isDealFinderEnabled(): Boolean = flag(ConfigKey.IsExploreDealsActive)
    override fun isDepartureDayLocationEnabled(): Boolean = flag(ConfigKey.IsTravelNowEnabled)
    override fun isDigitalFlexingEnabled(): Boolean = flag(ConfigKey.IsDigitalFlexingEnabled)
    /**
     * Negates the key that isDigitalFlexingEnabled reads, so the two always disagree.
     */
    override fun isDigitalFlexingOptedOut(): Boolean = !flag(ConfigKey.IsDigitalFlexingEnabled)
    override fun isDigitalFlexingSpotlightEnabled(): Boolean = flag(ConfigKey.IsDigitalFlexingSpotlightEnabled)
    override fun isDiningEnabled(): Boolean = flag(ConfigKey.IsEvreFenEnabled)
    override fun isDiningLevelEnabled(): Boolean = flag(ConfigKey.IsJourneyInfoFcdUiEnabled)
    override fun isDiningLevelFeatureEnabled(): Boolean = flag(ConfigKey.IsServiceSelectionFcdUiEnabled)
    override fun isDoorToDoorEnabled(): Boolean = flag(ConfigKey.IsDoorToDoorEnabled)
    override fun isDorraDexEnabled(): Boolean = flag(ConfigKey.IsDorraDexEnabledForDigitalFlexing)
    override fun isEarnCreditBannerEnabled(): Boolean = flag(ConfigKey.ShouldHighlightJourneysEligibleForEarningLoyaltyCredit)
    override val isEmailVerificationRequired: Boolean
        get() = flag(ConfigKey.IsEmailAddressValidationResultEnforced)
    override val isEnabled: Boolean
        get() = flag(ConfigKey.ShouldSendSynorioEvents)
    override fun isEvreFenEnabled(): Boolean = flag(ConfigKey.IsEvreFenEnabled)
    override fun isExactSyteRoEnabled(): Boolean = flag(ConfigKey.ShouldUseExactSyteRoForFirstClassUpgrade)
    override fun isExtendedJourneyInfoEnabled(): Boolean = flag(ConfigKey.IsWelcomeToYourTrainEnabled)
    override val isFacebookLoginEnabled: Boolean
        get() = flag(ConfigKey.IsFacebookSsoEnabled)
    override fun isFindMoreTrainsEnabled(): Boolean = flag(ConfigKey.IsCurrentTrainUiActive)
    override fun isFirstClassUpgradeEnabled(): Boolean = flag(ConfigKey.IsBackgroundFirstClassUpgradeSearchEnabled)
    override fun isFlexiAdvanceEnabled(): Boolean = flag(ConfigKey.IsFlexiAdvanceDevelopmentComplete)
    override fun isFlexiAdvanceUpsellEnabled(): Boolean = flag(ConfigKey.IsFlexiAdvanceUpsellEnabled)
    override fun isFlexiDigitalEnabled(): Boolean = flag(ConfigKey.AreFlexiProductsActive)
    override fun isFlexiEnabled(): Boolean = flag(ConfigKey.AreFlexiProductsActive)
    override fun isForceDarwin(): Boolean = flag(ConfigKey.ForceDarwinLiveDataSource)
    override fun isForceLoginScreenTakeoverEnabled(): Boolean = flag(ConfigKey.ShouldShowJoinLoyaltyScreenOnLogin)
    override fun isFullyFlexibleOptionEnabled(): Boolean = flag(ConfigKey.IsFullyFlexibleOptionEnabled)
    override val isGoogleLoginEnabled: Boolean
        get() = flag(ConfigKey.IsGoogleSsoEnabled)
    override fun isGooglePayEnabled(customerId: String): Boolean = flag(ConfigKey.IsGooglePayEnabled) && gaPayFor(customerId)
    override fun isGooglePayOnDepartureEnabled(): Boolean = flag(ConfigKey.TodIsEnabledForGooglePay)
    override fun isHorizonNotificationsEnabled(): Boolean = flag(ConfigKey.IsHorizonUiActive)
    /**
     * The prompt is due while the app cache has no stored opt-in status under that key. Any stored
     * value, whatever it says, ends it.
     */
    override fun isIdfaPromptDue(): Boolean = storage.get("FACEBOOK_SDK_IDFA_OPT_IN_STATUS") == null
    override fun isIdfaPromptEnabled(): Boolean = flag(ConfigKey.IsIdfaPromptEnabledForFacebookSdk)
    override fun isImportAllLegsEnabled(): Boolean = flag(ConfigKey.IsMultiBarcodePelraRexActive)
    override fun isInboxEnabled(): Boolean = flag(ConfigKey.IsInboxEnabled)
    override val isInlineValidationEnabled: Boolean
        get() = flag(ConfigKey.IsLoqateValidationEnabled)
    override fun isJoinBannerForLapsedMembersEnabled(): Boolean = flag("isJoinBannerForLapsedMembersEnabled", true)
    override fun isJoinLoyaltyBannerEnabled(): Boolean = flag("isJoinLoyaltyBannerEnabled", true)
    override fun isJoinLoyaltyCardEnabled(): Boolean = flag("isJoinLoyaltyCardEnabled", true)
    override fun isJoinLoyaltyEnabled(): Boolean = flag(ConfigKey.ShouldShowJoinLoyaltyScreenOnLogin)
    override fun isJoinLoyaltyPromoEnabled(): Boolean = flag(ConfigKey.ShouldDisplayLoyaltyPromos)
    override fun isJourneyCardActionsEnabled(): Boolean = flag(ConfigKey.IsActionCardUiActive)
    override fun isJourneyCarouselEnabled(): Boolean = flag(ConfigKey.IsJourneyCardV2Enabled)
    override fun isJourneyEditingEnabled(): Boolean = flag("isJourneyEditingEnabled", true)
    override fun isJourneyLegendEnabled(): Boolean = flag(ConfigKey.IsTocImagesOnMisaTraScreenEnabled)
    override fun isJourneyTicketingEnabled(): Boolean = flag(ConfigKey.IsStandaloneResJourneyCardHeaderEnabled)
    override fun isLiveDataEnabled(): Boolean = flag(ConfigKey.IsTrainInfoActive)
    override fun isLiveDataRefreshEnabled(): Boolean = flag(ConfigKey.IsObviVioFallbackActive)
    override fun isLoyaltyCardEnabled(): Boolean = flag("isLoyaltyCardEnabled", true)
    override fun isLoyaltyCompetitionsEnabled(): Boolean = flag(ConfigKey.IsLoyaltyActive)
    override fun isLoyaltyCreditEnabled(): Boolean = flag(ConfigKey.ShouldAutomaticallyApplyLoyaltyCredit)
    override fun isLoyaltyEnabled(): Boolean = flag(ConfigKey.IsLoyaltyActive)
    override fun isLoyaltyFaresEnabled(): Boolean = flag("isLoyaltyFaresEnabled", true)
    override fun isLoyaltyProgramEnabled(): Boolean = flag(ConfigKey.IsLoyaltyActive)
    override fun isLoyaltyProgrammeEnabled(): Boolean = flag(ConfigKey.IsLoyaltyActive)
    override fun isLoyaltyPromoEnabled(): Boolean = flag(ConfigKey.ShouldDisplayLoyaltyPromos)
    override fun isLoyaltyPromoScreensEnabled(): Boolean = flag(ConfigKey.ShouldShowLoyaltyScreensOnLaunch)
    override fun isLoyaltyRewardEnabled(): Boolean = flag(ConfigKey.IsPerksBonusCreditEnabled)
    override val isMandatoryReservationsEnabled: Boolean
        get() = flag(ConfigKey.ShouldDisplayMandatoryReservationContent)
    override fun isMarkAsUsedEnabled(): Boolean = flag("isMarkAsUsedEnabled", true)
    override fun isMissedTrainEnabled(): Boolean = flag(ConfigKey.IsMissedTrainFeatureLegLevelActive)
    override fun isMissedTrainFeatureActive(): Boolean = flag(ConfigKey.IsMissedTrainFeatureActive)
    override fun isMobileValidationEnabled(): Boolean = flag(ConfigKey.IsLoqateValidationEnabled)
    override fun isNewLoginFlowEnabled(): Boolean = flag("isNewLoginFlowEnabled", true)
    override fun isNormalVoucherEnabled(): Boolean = flag("isNormalVoucherEnabled", true)
    override fun isNotificationEnabled(): Boolean = flag("isNotificationEnabled", true)
    override fun isObviVioDataEnabled(): Boolean = flag(ConfigKey.IsTrainInfoActive)
    override fun isObviVioInfoActive(): Boolean = flag(ConfigKey.IsObviVioInfoActive)
    override fun isObviVioUpdatesEnabled(): Boolean = flag(ConfigKey.IsObviVioOptInEnabled)
    override fun isOfferBlockEnabled(): Boolean = flag(ConfigKey.AreHomeScreenOfferBlocksActive)
    override fun isOperatorHorizonMessagesEnabled(): Boolean = flag(ConfigKey.ShowNonLnerJourneyChange)
    override fun isOptionalExtraEnabled(): Boolean = flag(ConfigKey.IsAssurancePrototypeEnabled)
    override fun isOvertakenEnabled(): Boolean = flag(ConfigKey.IsOvertakenServiceUiEnabled)
    override fun isOvertakenLabelEnabled(): Boolean = flag(ConfigKey.IsOvertakenServiceJourneyInfoUiEnabled)
    /**
     * The customer ids come from the comma list under 'paymentErrorCustomerIds', which has no
     * TEXTS entry. With no remote value the list is empty and this is false. The match is exact
     * after each list item is trimmed.
     */
    override fun isPaymentErrorFor(customerId: String): Boolean = customerId in list("paymentErrorCustomerIds")
    override fun isPaymentsUpgradeEnabled(): Boolean = flag(ConfigKey.PaymentsUpgradeInformationOnPaymentScreenEnabled)
    /**
     * The customer's flow decides which key answers: one key for the new flow, another for the
     * older flow. Both keys are in ENABLED.
     */
    override fun isPayPalEnabled(customerId: String): Boolean = if (usesNewPaymentFlow(customerId)) flag(ConfigKey.GpPayPalEnabled) else flag(ConfigKey.CybersourcePayPalEnabled)
    override fun isPelraRexCardEnabled(): Boolean = flag(ConfigKey.IsPelraRexActive)
    override fun isPelraRexCtaEnabled(): Boolean = flag(ConfigKey.IsPelraRexActive)
    override fun isPelraRexEnabled(): Boolean = flag(ConfigKey.IsPelraRexActive)
    override fun isPelraRexForNonMembersEnabled(): Boolean = flag(ConfigKey.IsThirdPartyPelraRex2Enabled)
    override fun isPerksCarouselEnabled(): Boolean = flag(ConfigKey.IsPerks2Enabled)
    override fun isPlayIntegrityEnabled(): Boolean = flag(ConfigKey.IsAndroidPlayIntegrityAttestationEnabled)
    override val isPollingEnabled: Boolean
        get() = flag(ConfigKey.IsCojBackgroundPollingEnabled)
    override fun isPreviouslyOptedInEnabled(): Boolean = flag(ConfigKey.ShouldDisplayLoyaltyPromosToPreviouslyOptedInUsers)
    override fun isRefreshEnabled(): Boolean = flag(ConfigKey.IsObviVioNonActionCardUiActive)
    override fun isRegistrationPromptEnabled(): Boolean = flag(ConfigKey.ShouldShowJoinLoyaltyScreenOnAccountCreation)
    override fun isRejoinLoyaltyEnabled(): Boolean = flag("isRejoinLoyaltyEnabled", true)
    override fun isReservationPromptEnabled(): Boolean = flag(ConfigKey.IsHomeScreenSeatReservationAlertEnabled)
    override fun isReservationsEnabled(): Boolean = flag(ConfigKey.AreReservationOnlyJourneysEnabled)
    override fun isReservationTypeEnabled(): Boolean = flag("isReservationTypeEnabled", true)
    override fun isRetailPromptEnabled(): Boolean = flag(ConfigKey.ShouldDisplayHomeScreenAlert)
    override fun isReturnJourneyEnabled(): Boolean = flag(ConfigKey.IsChangeOfJourneyForReturnsEnabled)
    override fun isSafetyNetEnabled(): Boolean = flag(ConfigKey.IsAndroidSafetyNetAttestationEnabled)
    override fun isSeatReservationEnabled(): Boolean = flag(ConfigKey.IsWheelchairsBookingEnabled)
    override val isSeatSelectionEnabled: Boolean
        get() = flag("isSeatSelectionEnabled", true)
    override fun isSeparateTabsEnabled(): Boolean = flag(ConfigKey.IsStandaloneResItineraryScreenEnabled)
    override fun isShareJourneyEnabled(): Boolean = flag(ConfigKey.ShareJourneyFeatureFlagEnabled)
    override fun isSmartSaveEnabled(): Boolean = flag("isSmartSaveEnabled", true)
    override fun isSpendCreditBannerEnabled(): Boolean = flag(ConfigKey.ShouldHighlightJourneysEligibleForSpendingLoyaltyCredit)
    override fun isSsoEnabled(): Boolean = flag(ConfigKey.IsSsoEnabled)
    override fun isSsoVariantBEnabled(): Boolean = flag(ConfigKey.ShowSsoVariantB)
    override fun isStandaloneReservationEnabled(): Boolean = flag(ConfigKey.IsSytanoForStandaloneResEnabled)
    override fun isStationExplorerEnabled(): Boolean = flag(ConfigKey.IsStationExplorerEnabled)
    override fun isSubmitCtrFormEnabled(): Boolean = flag("isSubmitCtrFormEnabled", true)
    override fun isSynorioInboxEnabled(): Boolean = flag(ConfigKey.IsInboxEnabled)
    override fun isThirdPartyImportEnabled(): Boolean = flag(ConfigKey.ShouldDisplayPelraRexViaExternalApps)
    override fun isTrackingAllowed(): Boolean = flag(ConfigKey.IsFacebookSdkEnabled)
    override val isTransferDataOptInEnabled: Boolean
        get() = flag(ConfigKey.ShowDataTransferToggleOnAccountCreation)
    override fun isTripLegsEnabled(): Boolean = flag(ConfigKey.IsAvailableServicesOnSpotlightEnabled)
    override fun isUserAuthenticated(customerId: String): PaymentServiceProvider = getPaymentProvider(customerId)
    override val isWheelchairReservationEnabled: Boolean
        get() = flag(ConfigKey.IsWheelchairsBookingEnabled)
    override val journeyCallingPointsUrl: String
        get() = api("journeys/calling-points")
    override fun journeyHeader(): String = text("journeyHeader")
    override fun journeyNotFoundMessage(): String = text("journeyNotFoundMessage")
    override fun journeyNotFoundTitle(): String = text("journeyNotFoundTitle")
    override fun journeyStationsTitle(): String = text("journeyStationsTitle")
    override val journeysUrl: String
        get() = api("journeys")
    override fun lastAvailableTicketCheckEnabled(): Boolean = flag(ConfigKey.LastAvailableTicketInSeatmapViewOnlyEnabled)
    override fun lastAvailableTicketMessage(): String = text("lastAvailableTicketMessage")
    override fun lastAvailableTicketTitle(): String = text("lastAvailableTicketTitle")
    override fun laterCutOffThreshold(): Int = int(ConfigKey.LaterTrainsLeadTimeMinutes)
    /**
     * Name-based Long built from an Int: the remote integer, or 60000 from NUMBERS.
     */
    override val levelDetailsRefreshIntervalMillis: Long
        get() = long("levelDetailsRefreshIntervalMillis")
    override fun liveServiceUpdatesTitle(): String = text("liveServiceUpdatesTitle")
    override fun liveServiceUpdatesUrl(): String = resolveValue(ConfigKey.LatestLiveServiceUpdatesUrl)
    override fun liveTimesTitle(): String = text("liveTimesTitle")
    override fun liveTimesUrl(): String = resolveValue(ConfigKey.LiveTimesUrl)
    override val localDataErrorCode: String
        get() = text("localDataErrorCode")
    override val locationSearchRadius: Int
        get() = int("locationMaxAgeSeconds")
    override fun locationUpdateInterval(): Int = int("locationMaxAgeSeconds")
    override fun lostConnectionMessage(): String = text("lostConnectionMessage")
    override fun lostConnectionTitle(): String = text("lostConnectionTitle")
    override fun lostConnectivityMessage(): String = text("lostConnectivityMessage")
    override fun lostConnectivityTitle(): String = text("lostConnectivityTitle")
    override fun loyaltyCreditTimeout(): Long = long(ConfigKey.LoyaltyCreditCalculationTimeoutMillis)
    override fun loyaltyCreditUrl(): String = api("loyalty/credit")
    override fun loyaltyInboundHeader(): String = text("loyaltyInboundHeader")
    override fun loyaltyOptInUrl(): String = api("loyalty/opt-in")
    override fun maintenanceMessage(): String = text("maintenanceMessage")
    override fun makeReservationConfig(): LinkConfig = LinkConfig(resolveValue(ConfigKey.ReserveSeatsUrl))
    override fun maxStationDistance(): Int = int("locationMaxAgeSeconds")
    override fun melriBexOptInUrl(): String = api("melri-bex/opt-in")
    /**
     * Blank or unset gives null. MinimumAcceptableVersion has no default, so with no remote value
     * and no override there is no minimum.
     */
    override fun minimumAppVersion(): String? = resolveValue(ConfigKey.MinimumAcceptableVersion).ifBlank { null }
    override fun mireLinFailedTitle(): String = text("mireLinFailedTitle")
    override fun mireLinFailureMessage(): String = text("mireLinFailureMessage")
    override fun mireLinSubtitle(): String = text("mireLinSubtitle")
    /**
     * Fills '{name}' in the text. The default text is just '{name}', so 'Spring' gives 'Spring'.
     * If a remote text lacks the token, the name does not appear.
     */
    override fun mireLinTitle(name: String): String = text("mireLinTitle").replace("{name}", name)
    override fun missedTrainCutOffThreshold(): Int = int(ConfigKey.MissedTrainLagTimeMinutes)
    override fun missingEmailError(): String = text("missingEmailError")
    override fun missingEmailErrorApple(): String = text("missingEmailErrorApple")
    override fun missingEmailErrorFacebook(): String = text("missingEmailErrorFacebook")
    override fun mobileNumberErrorMessage(): String = text("mobileNumberErrorMessage")
    override val mobileNumberTakenMessage: String
        get() = text("mobileNumberTakenMessage")
    override fun mobileNumberValidationErrorMessage(): String = text("mobileNumberValidationErrorMessage")
    override fun mobileValidationUrl(): String = api("validation/mobile")
    override fun myAccountBookingUrl(transactionNumber: String): String = bookingUrl(transactionNumber)
    /**
     * Key-based list with no default, so it is empty unless remote config supplies comma-separated
     * codes.
     */
    override fun nearbyCrs(): List<String> = list(ConfigKey.SecondPriorityStationsCrs)
    /**
     * Read as an Int and widened: '10' gives 10.0, while '10.5' fails Int parsing and gives 0.0.
     */
    override val nearbyDistanceThreshold: Double
        get() = int(ConfigKey.DealsNearbyStationRadiusInMiles).toDouble()
    override fun nearbyRadius(): Int = int("locationMaxAgeSeconds")
    /**
     * Metres, default 500.
     */
    override fun nearbyRadiusMeters(): Int = int(ConfigKey.CojFeaturesStationRadiusThresholdMetres)
    override fun nearbyTitle(): String = text("nearbyTitle")
    override fun networkErrorMessage(): String = text("networkErrorMessage")
    override fun networkErrorTitle(): String = text("networkErrorTitle")
    override fun newFlowAmendPaymentUrl(): String = payments("v2/payment/amend")
    override fun newFlowPaymentUrl(): String = payments("v2/payment")
    override fun newPaymentStatusUrl(token: String): String = payments("v2/payment/status/$token")
    override fun noConnectionMessage(): String = text("noConnectionMessage")
    /**
     * Delegates to the short-named members below. s4 reads the 'notificationContactSettingsTitle'
     * text, and S1 parses NotificationContactSettingsUrl.
     */
    override fun notificationSettingsTitle(): String = s4()
    override fun notificationSettingsUrl(): SearchParameters = S1()
    override fun travelPreferencesTitle(): String = text("travelPreferencesTitle")
    override fun travelPreferencesUrl(): SearchParameters = SearchParameters(resolveValue(ConfigKey.TravelPreferencesUrl))
    override fun noConnectionTitle(): String = text("noConnectionTitle")
    override fun noInboundJourneysMessage(): String = text("noInboundJourneysMessage")
    override fun noOutboundJourneysMessage(): String = text("noOutboundJourneysMessage")
    override fun noResultsMessage(): String = text("noResultsMessage")
    override fun obviVioDataUrl(): String = api("live-data")
    /**
     * Delegates to f8, which decodes the ObviVioRefreshRates JSON on each call.
     */
    override fun obviVioRefreshRates(): ObviVioRefreshRates = f8()
    override fun offlineMessage(): String = text("offlineMessage")
    override fun offlineTitle(): String = text("offlineTitle")
    override val openReturnDescription: String
        get() = text("openReturnDescription")
    override val openReturnTitle: String
        get() = text("openReturnTitle")
    /**
     * Pennies as an Int, default 200.
     */
    override fun optionalExtraPriceInPennies(): Int = int(ConfigKey.AssuranceCostInPennies)
    override fun originHeader(): String = text("originHeader")
    override fun originPlaceholder(): String = text("originPlaceholder")
    override val otherAssistanceErrorMessage: String
        get() = text("otherAssistanceErrorMessage")
    override val otherDisabilityErrorMessage: String
        get() = text("otherDisabilityErrorMessage")
    override val outboundDateExcludedErrorMessage: String
        get() = text("outboundDateExcludedErrorMessage")
    override fun outboundDateLabel(): String = text("outboundDateLabel")
    override val outboundDateUnavailableErrorMessage: String
        get() = text("outboundDateUnavailableErrorMessage")
    override fun outboundHeader(): String = text("outboundHeader")
    override fun outboundMinimumTimeMessage(): String = text("outboundMinimumTimeMessage")
    override fun outboundTimeTooEarlyError(): String = text("outboundTimeTooEarlyError")
    override val parseErrorCode: String
        get() = text("parseErrorCode")
    /**
     * Resolved through the key, with 'test' as the built-in default.
     */
    override val paymentEnvironment: String
        get() = resolveValue(ConfigKey.GooglePayEnvironment)
    override fun paymentErrorCode(): String = resolveValue(ConfigKey.PaymentHeartbeatTimeoutErrorCode)
    override fun paymentErrorMessageBody(): String = resolveValue(ConfigKey.PaymentHeartbeatTimeoutErrorMessageBody)
    override fun paymentErrorMessageText(): String = resolveValue(ConfigKey.PaymentHeartbeatTimeoutErrorMessage)
    /**
     * This key has no default entry, so the result is '' until remote config or an override
     * supplies one. paymentMerchantName below behaves the same way.
     */
    override val paymentGatewayMerchantId: String
        get() = resolveValue(ConfigKey.GooglePayGatewayMerchantId)
    override fun paymentHeartbeatDelay(): Long = long(ConfigKey.PaymentHeartbeatTimeoutMillis)
    override fun paymentInfoMessage(): String = text("paymentInfoMessage")
    override fun paymentInfoTitle(): String = text("paymentInfoTitle")
    /**
     * Text-backed, and its TEXTS entry is '', so it stays empty without a remote value.
     */
    override val paymentMerchantId: String
        get() = text("paymentMerchantId")
    override val paymentMerchantName: String
        get() = resolveValue(ConfigKey.GooglePayGatewayMerchantName)
    override fun paymentReturnConfig(): HostConfig = HostConfig(StringValueLoader(this, ConfigKey.PaymentsBaseUrl))
    /**
     * Delegates to N8, which matches enum constant names ignoring case.
     */
    override fun paymentServiceProvider(key: String?): PaymentServiceProvider? = N8(key)
    override fun paymentUrl(): String = payments("payment")
    override fun pelraRexConfirmUrl(): String = api("pelra-rex/confirm")
    override fun pelraRexUtnCtrUrl(): String = api("pelra-rex/utn-ctr")
    override fun pelraRexViaBarcodeUrl(): String = api("pelra-rex/barcode")
    override fun popularCrs(): List<String> = list(ConfigKey.FirstPriorityStationsCrs)
    override fun popularNlcs(): List<String> = list(ConfigKey.PriorityStationsNlc)
    /**
     * Delegates to L8, which decodes PopularRoutes; the default '[]' gives an empty list.
     */
    override fun popularRoutes(): List<SerializableRoute> = L8()
    override fun popularRoutesTitle(): String = text("popularRoutesTitle")
    override fun popularStationsTitle(): String = text("popularStationsTitle")
    override fun postLoginUrl(): String = auth("post-login")
    /**
     * pricingMode, pricingOption, totalToPayOption and currentConfig all return the accountId
     * property, so they always change together.
     */
    override fun pricingMode(): Boolean = accountId
    override fun pricingOption(): Boolean = accountId
    override fun promoGuidanceMessage(): String = text("promoGuidanceMessage")
    override fun promoRefDataUrl(promoCode: String): String = api("promotions/$promoCode")
    override fun promotionAuthorisationFailedTitle(): String = text("promotionAuthorisationFailedTitle")
    override fun promotionExpiredTitle(): String = text("promotionExpiredTitle")
    override fun promotionInvalidMessage(): String = text("promotionInvalidMessage")
    override fun promotionNotFoundTitle(): String = text("promotionNotFoundTitle")
    override fun promotionNotYetAvailableTitle(): String = text("promotionNotYetAvailableTitle")
    /**
     * Reads from the app cache, not from remote config.
     */
    override fun readStaticDataJson(): String = storage.getCmsStaticDataJson()
    override fun recentlyCompletedJourneyThreshold(): Int = int(ConfigKey.RecentlyCompletedJourneyStateTimeWindowInMins)
    override fun recentRoutesTitle(): String = text("recentRoutesTitle")
    override fun recentStationsTitle(): String = text("recentStationsTitle")
    override fun refreshTokenUrl(): String = auth("refresh-token")
    override fun refundRequestUrl(): String = web("refund-request")
    override fun registrationFormUrl(): String = auth("register")
    override fun removedSeatsErrorMessage(): String = text("removedSeatsErrorMessage")
    override fun removedSeatsErrorTitle(): String = text("removedSeatsErrorTitle")
    override fun removedSeatsUnavailableMessage(): String = text("removedSeatsUnavailableMessage")
    override fun removedSeatsUnavailableTitle(): String = text("removedSeatsUnavailableTitle")
    override fun removedSeatsUrl(): String = api("reservations/removed-seats")
    override fun replacePromotionCancel(): String = text("replacePromotionCancel")
    override fun replacePromotionConfirm(): String = text("replacePromotionConfirm")
    /**
     * Same '{name}' replacement as mireLinTitle; every occurrence of the token is replaced.
     */
    override fun replacePromotionMessage(name: String): String = text("replacePromotionMessage").replace("{name}", name)
    override fun replacePromotionTitle(): String = text("replacePromotionTitle")
    override fun requestAssistanceEmailAddress(): String = resolveValue(ConfigKey.RequestAssistanceEmailAddress)
    override fun requestAssistancePhoneNumber(): String = resolveValue(ConfigKey.RequestAssistancePhoneNumber)
    override fun requestDelayRepayConfig(): LinkConfig = LinkConfig(resolveValue(ConfigKey.RequestDelayRepayUrl))
    override fun requestFailureDetail(): String = text("requestFailureDetail")
    override fun requestFailureMessage(): String = text("requestFailureMessage")
    /**
     * Passes the flag's Boolean value at call time, so the returned object does not see later
     * changes to the key.
     */
    override fun reservationConfig(): ReservationConfig = ReservationConfig(flag(ConfigKey.IsHomeScreenSeatReservationAlertEnabled))
    override fun reservationErrorMessage(): String = text("reservationErrorMessage")
    override fun reservationErrorTitle(): String = text("reservationErrorTitle")
    override fun reservationNotAvailableMessage(): String = text("reservationNotAvailableMessage")
    override fun reservationUrl(): String = api("reservations")
    override val reservationWindowMinutes: Int
        get() = int(ConfigKey.ChangeOfJourneyAdditionalLeadTimeMinutes)
    /**
     * Drops only the override. The next read falls through to remote config, then to the default
     * of false, because this key is in DISABLED. O4 calls this.
     */
    override fun resetEmailVerification() {
        valueOverrides.remove(ConfigKey.IsEmailAddressValidationResultEnforced)
    }
    override fun retryLimit(): Int = int(ConfigKey.PersistentWebViewMaxLifetimeMs)
    override fun sameOriginAndDestinationError(): String = text("sameOriginAndDestinationError")
    override fun searchFormWebViewTitle(): String = text("searchFormWebViewTitle")
    override fun searchHintDestination(): String = text("searchHintDestination")
    override fun searchHintJourney(): String = text("searchHintJourney")
    override fun searchHintOrigin(): String = text("searchHintOrigin")
    override fun searchHintVia(): String = text("searchHintVia")
    override fun seasonTicketsTitle(): String = text("seasonTicketsTitle")
    override fun seasonTicketsUrl(): String = resolveValue(ConfigKey.BuySeasonTicketUrl)
    override fun seatAvailabilityErrorMessage(): String = text("seatAvailabilityErrorMessage")
    override fun seatAvailabilityErrorTitle(): String = text("seatAvailabilityErrorTitle")
    override fun seatAvailabilityUrl(): String = api("seat-availability")
    override fun seatCountMismatchMessage(): String = text("seatCountMismatchMessage")
    override fun seatCountMismatchTitle(): String = text("seatCountMismatchTitle")
    override fun seatMapEditingDisabled(): Boolean = flag(ConfigKey.SeatMapViewOnlyEnabled)
    override fun seatReservationErrorMessage(): String = text("seatReservationErrorMessage")
    override fun seatReservationErrorTitle(): String = text("seatReservationErrorTitle")
    override fun seatReservationFailedMessage(): String = text("seatReservationFailedMessage")
    override fun selectStationsError(): String = text("selectStationsError")
    override fun sendVerificationEmailUrl(): String = auth("verification-email")
    override fun serviceUnavailableMessage(): String = text("serviceUnavailableMessage")
    override fun sessionInvalidatedMessage(): String = text("sessionInvalidatedMessage")
    override fun shouldShowDateTimeFavorites(): Boolean = flag(ConfigKey.IsDateTimePickerV2Enabled)
    override fun shouldShowReviewPrompt(): Boolean = flag("shouldShowReviewPrompt", true)
    override fun shouldUsePerksCreditForAdminFee(): Boolean = flag(ConfigKey.ShouldUsePerksCreditForAdminFee)
    override fun shouldUsePerksCreditForUpgrades(): Boolean = flag(ConfigKey.ShouldUsePerksCreditForUpgrades)
    override fun showIncludedInOriginalTicketPrices(): Boolean = flag(ConfigKey.IsFirstClassMidPurchaseUpgradesEnabled)
    override fun showsAllLegTypes(): Boolean = flag("showsAllLegTypes", true)
    override fun showWaitingScreen(): Boolean = flag("showWaitingScreen", true)
    override fun sociallyDistancedSeatmapsEnabled(): Boolean = flag(ConfigKey.SociallyDistancedSeatmapsEnabled)
    /**
     * lazy runs the loader once, on the first access to value, and keeps that string. Later
     * changes to the key are not seen through the returned Lazy.
     */
    override fun sociallyDistancedSeatmapsEndDate(): Lazy<String> = lazy(StringValueLoader(this, ConfigKey.SociallyDistancedSeatmapsDisabledAfter))
    override fun ssoHostConfig(): HostConfig = HostConfig(StringValueLoader(this, ConfigKey.AuthBaseUrl))
    override fun ssoRegistrationFormUrl(): String = auth("sso/register")
    override val stationErrorMessage: String
        get() = text("stationErrorMessage")
    /**
     * Replaces every '{crs}' in the resolved URL. A replacement URL without the token is returned
     * unchanged.
     */
    override fun stationInfoUrl(crs: String): String = resolveValue(ConfigKey.StationInfoUrl).replace("{crs}", crs)
    @Suppress("INAPPLICABLE_JVM_NAME") @get:JvmName("surnameErrorMessageValue")
    override val surnameErrorMessage: String
        get() = text("surnameErrorMessage")
    override fun surnameErrorMessage(): String = text("surnameErrorMessage")
    override fun syteRoErrorTitle(): String = text("syteRoErrorTitle")
    override fun syteRoTitle(): String = text("syteRoTitle")
    override val syteRoUrl: String
        get() = api("syte-ro")
    override fun syteRoUrl(): String = api("syte-ro")
    override fun v1ApiBasePath(): String = api("silver-seek/journeys")
    override fun silverSeekApiBasePath(): String = api("silver-seek/destinations")
    override fun silverSeekFaresApiBasePath(): String = api("silver-seek/fares")
    override val terminalFailureAltMessage: String
        get() = text("terminalFailureAltMessage")
    override val terminalFailureMessage: String
        get() = text("terminalFailureMessage")
    override val terminalFailureTitle: String
        get() = text("terminalFailureTitle")
    override fun termsTitle(): String = text("termsTitle")
    override fun termsUrl(): String = resolveValue(ConfigKey.CompetitionTermsAndConditionsUrl)
    override fun ticketAlertTitle(): String = text("ticketAlertTitle")
    override fun ticketAlertUrl(): String = resolveValue(ConfigKey.EarlyBirdAlertsUrl)
    override fun ticketFilterSettings(): Boolean = flag(ConfigKey.IsSingleLegPricingEnabled)
    override fun ticketLabel(): String = text("ticketLabel")
    override fun timeWarningTitle(): String = text("timeWarningTitle")
    override val titleErrorMessage: String
        get() = text("titleErrorMessage")
    override fun tooManyRailcardsError(): String = text("tooManyRailcardsError")
    override fun torneNoUrl(): String = api("ticket-restrictions")
    override fun totalToPayOption(): Boolean = accountId
    override fun trackingPromptConfig(): TrackingPromptConfig = TrackingPromptConfig(if (isIdfaPromptEnabled()) appInfo.platform else Platform.IOS)
    override fun trainInformationErrorMessage(): String = text("trainInformationErrorMessage")
    override fun trainInformationErrorTitle(): String = text("trainInformationErrorTitle")
    override fun trainInformationUrl(): String = api("train-information")
    override fun trainOperator(): String = text("trainOperator")
    /**
     * Returns its input unchanged.
     */
    override fun translate(text: String): String = text
    override fun travelInformationTitle(): String = text("travelInformationTitle")
    override fun travelInformationUrl(): String = resolveValue(ConfigKey.ServiceStatusUrl)
    override fun unknownErrorMessage(): String = text("unknownErrorMessage")
    override fun upcomingJourneyThreshold(): Int = int(ConfigKey.UpcomingJourneyStateTimeWindowInMins)
    override fun updateRequiredButtonText(): String = text("updateRequiredButtonText")
    override fun updateRequiredMessage(): String = text("updateRequiredMessage")
    override fun updateRequiredTitle(): String = text("updateRequiredTitle")
    override fun urlForReference(reference: String): String = bookingUrl(reference)
    /**
     * Same shape as gaPayFor, over the payments-v2 keys: the force switch (default false) on its
     * own, or development complete (default true) plus a bucket below PaymentsV2RolloutPercentage
     * (default 100). A remote percentage of 0, or a non-number that parses to 0, keeps every
     * customer on the older flow unless forced. A percentage of 50 admits ids whose bucket is
     * 0..49.
     */
    override fun usesNewPaymentFlow(customerId: String): Boolean = flag(ConfigKey.ForcePaymentsV2Enabled) || (flag(ConfigKey.IsPaymentsV2DevelopmentComplete) && inRollout(customerId, ConfigKey.PaymentsV2RolloutPercentage))
    override fun validateDigitalFlexingReservationUrl(): String = api("reservations/validate-digital-flexing")
    override fun validationTimeout(): Long = long(ConfigKey.LoqateValidationTimeoutMillis)
    override fun validBetweenLabel(): String = text("validBetweenLabel")
    override fun validUntilLabel(): String = text("validUntilLabel")
    override fun viaHeader(): String = text("viaHeader")
    override fun viaSameAsDestinationError(): String = text("viaSameAsDestinationError")
    override fun viaSameAsOriginError(): String = text("viaSameAsOriginError")
    override fun webBaseUrl(): String = getWebBaseUrl()
    /**
     * Uses WebBaseUrl directly, not the alt-aware base. URI.host is null for a value with no host,
     * such as a bare path, and orEmpty turns that into ''.
     */
    override fun webConfig(): WebConfig = WebConfig(resolveValue(ConfigKey.PaymentsBaseUrl), URI(resolveValue(ConfigKey.WebBaseUrl)).host.orEmpty())
    /**
     * Default '0'; a non-numeric value also gives 0.
     */
    override val webviewMajorVersion: Int
        get() = int(ConfigKey.MinimumAndroidWebViewVersion)
    override val webviewNotInstalledMessage: String
        get() = resolveValue(ConfigKey.WebViewUnavailableAlertMessage)
    override val webviewNotInstalledTitle: String
        get() = resolveValue(ConfigKey.WebViewUnavailableAlertTitle)
    override val webviewOutOfDateMessage: String
        get() = resolveValue(ConfigKey.WebViewOutdatedAlertMessage)
    override val webviewOutOfDateTitle: String
        get() = resolveValue(ConfigKey.WebViewOutdatedAlertTitle)
    override val webViewTitle: String
        get() = text("webViewTitle")
    override fun webViewTitle(): String = text("webViewTitle")
    override val wheelchairInformationErrorMessage: String
        get() = text("wheelchairInformationErrorMessage")
    override fun currentConfig(): Boolean = accountId
    override fun defaultJourneyUpdateHeader(): String = text("defaultJourneyUpdateHeader")
    override fun defaultJourneyUpdatePreamble(): String = text("defaultJourneyUpdatePreamble")
    override fun defaultNoSeatHeader(): String = text("defaultNoSeatHeader")
    override fun defaultNoSeatMessage(): String = text("defaultNoSeatMessage")
    override fun defaultNonViableMessage(): String = text("defaultNonViableMessage")
    override fun defaultReservationOnlyChangeHeader(): String = text("defaultReservationOnlyChangeHeader")
    override fun defaultReservationOnlyChangePreamble(): String = text("defaultReservationOnlyChangePreamble")
    override val exactSyteRoUrl: String
        get() = api("syte-ro/exact")
    override fun fareUnavailableHeading(): String = text("fareUnavailableHeading")
    override fun fareUnavailableText(): String = text("fareUnavailableText")
    override fun genericErrorText(): String = text("genericErrorText")
    override fun getActivateDayPassTitle(): String = text("getActivateDayPassTitle")
    /**
     * The transaction number is appended after a '/', so 'T1' gives the resolved base followed by
     * '/T1'.
     */
    override fun getActivateDayPassUrl(transactionNumber: String): String = "${resolveValue(ConfigKey.ActivateDayPassUrl)}/$transactionNumber"
    override fun getETicketUrl(ticketReference: String): String = api("e-tickets/$ticketReference")
    override fun getLostConnectivityMessage(): String = lostConnectivityMessage()
    override fun getLostConnectivityTitle(): String = lostConnectivityTitle()
    /**
     * Remote 'maxImageCount', or 5 from NUMBERS.
     */
    override fun getMaxImageCount(): Int = int("maxImageCount")
    override fun getNetworkSettings(): NetworkSettings = NetworkSettings(allowCleartext = resolveValue(ConfigKey.ApiBaseUrl).startsWith("http://"))
    override fun getNoConnectionMessage(): String = noConnectionMessage()
    override fun getNoConnectionTitle(): String = noConnectionTitle()
    override fun getNotLoggedInMessage(): String = text("getNotLoggedInMessage")
    override fun getNotOptedIntoLoyaltyMessage(): String = text("getNotOptedIntoLoyaltyMessage")
    override fun getPelraRexNotActiveMessage(): String = text("getPelraRexNotActiveMessage")
    override fun getTitleWithInbound(): String = text("getTitleWithInbound")
    /**
     * Default 50 from FirstClassMidPurchaseUpgradesPriceCapValue; a non-numeric value gives 0.
     */
    override fun getUpgradePriceThresholdPercent(): Int = int(ConfigKey.FirstClassMidPurchaseUpgradesPriceCapValue)
    override fun getWebViewConfig(): String = getSmartSaveInfoTitle()
    override fun isFlexiDetailsEnabled(): Boolean = flag(ConfigKey.IsFlexiAdvanceInfoSpotlightEnabled)
    override fun isFlexiGuide(): Boolean = flag(ConfigKey.IsFlexiAdvanceProductSelectionUiEnabled)
    override fun isFlexiUpgradeEnabled(): Boolean = flag(ConfigKey.IsFlexibleMidPurchaseUpgradesEnabled)
    override fun isFlexibleUpgradeEnabled(): Boolean = flag(ConfigKey.IsFlexibleUpgradesEnabledForSemiFlexRoutes)
    override val isImageValidationEnabled: Boolean
        get() = flag("isImageValidationEnabled", true)
    override fun isInboundFirstClassUpgradeEnabled(): Boolean = flag(ConfigKey.IsFirstClassUpgradesEnabledForSemiFlexRoutes)
    override fun isInboundFlexibleUpgradeEnabled(): Boolean = flag(ConfigKey.IsFlexibleUpgradesEnabledForSemiFlexRoutes)
    override val isLoyaltyBypassEnabled: Boolean
        get() = flag("isLoyaltyBypassEnabled", false)
    override fun isPelraRexActive(): Boolean = flag(ConfigKey.IsPelraRexActive)
    override fun isRenraTroPrefetchEnabled(): Boolean = flag(ConfigKey.IsCojBackgroundPollingEnabled)
    override fun isSeatMapTemplateEnabled(): Boolean = flag("isSeatMapTemplateEnabled", true)
    override fun isSemiFlexEditLinkEnabled(): Boolean = flag("isSemiFlexEditLinkEnabled", true)
    override val isSplitTicketingEnabled: Boolean
        get() = flag(ConfigKey.DoSplitTicketing)
    /**
     * Sign-in paths hang off the auth base through auth(): login here, sso/login below, and
     * register, refresh-token and post-login elsewhere.
     */
    override fun loginUrl(): String = auth("login")
    override fun ssoLoginUrl(): String = auth("sso/login")
    override fun maxAttestationRetries(): Int = int(ConfigKey.AttestationMaxAttempts)
    /**
     * Seconds become whole hours: 7200 gives 2 and 5400 gives 1. The minimum below, whose default
     * is 0, gives 0.
     */
    override fun missedTrainSpotlightMaxHours(): Int = int(ConfigKey.SuppressMissedTrainFeatureThresholdSeconds) / 3600
    override fun missedTrainSpotlightMinHours(): Int = int(ConfigKey.EnableMissedTrainFeatureThresholdSeconds) / 3600
    /**
     * Same text as serviceUnavailableMessage(), read afresh on each access.
     */
    override val serviceErrorMessage: String
        get() = serviceUnavailableMessage()
    /**
     * The getter is renamed so it does not clash with getGenericErrorTitle(). It returns
     * genericErrorTitle(), which reads the 'genericErrorTitle' text.
     */
    @Suppress("INAPPLICABLE_JVM_NAME") @get:JvmName("genericErrorTitleValue")
    override val genericErrorTitle: String
        get() = genericErrorTitle()
    /**
     * PopularStations defaults to '', which splits to an empty list.
     */
    override fun stationCodes(): List<String> = list(ConfigKey.PopularStations)
    // The same configuration under the members' compiled names.
    override fun A(): String = text("A")
    /**
     * Each short-named flag reads remote config under its own name and falls back to false. None
     * of these names appear in TEXTS or NUMBERS, so the text and Int members in this group read ''
     * and 0 until remote config sets them.
     */
    override fun A0(): Boolean = flag("A0", false)
    /**
     * Narrows getPelraRexConfirmDelay's Long to Int, so the default 2000 stays 2000.
     */
    override fun A1(): Int = getPelraRexConfirmDelay().toInt()
    override fun A2(): String = text("A2")
    override fun A3(): Boolean = flag("A3", false)
    override fun A4(): String = text("A4")
    override fun A5(): String = text("A5")
    override fun A6(): String = text("A6")
    override fun A7(): Int = int("A7")
    override fun A8(): Int = int("A8")
    override fun A9(): String = text("A9")
    override fun B(): Boolean = flag("B", false)
    override fun B0(): String = text("B0")
    override fun B1(): String = text("B1")
    /**
     * Reads the 'feedbackTitle' text rather than a name matching the member; its TEXTS fallback is
     * 'Feedback'.
     */
    override fun B2(): String = text("feedbackTitle")
    override fun B3(): String = text("B3")
    override fun B4(): String = text("B4")
    override fun B5(): String = text("B5")
    override fun B6(): Boolean = flag("B6", false)
    override fun B7(): String = text("B7")
    /**
     * The caller picks the remote name. A missing value, a value other than exactly 'true' or
     * 'false', or no entry at all gives false. P2, T and u5 work the same way.
     */
    override fun B8(key: String): Boolean = flag(key, false)
    /**
     * Empty text becomes null, so callers can tell an unset value from a set one. A remote value
     * made of spaces is not empty and passes through.
     */
    override fun B9(): String? = text("B9").ifEmpty { null }
    override fun C(): String = text("C")
    override fun C0(): String = text("C0")
    override fun C1(): String = searchFormWebViewTitle()
    override fun C2(): String = text("C2")
    override fun C3(): String = text("C3")
    override fun C4(): String = text("C4")
    override fun C5(): String = text("C5")
    override fun C6(): Boolean = flag("C6", false)
    /**
     * Looks up text under any name. The name goes to text(), so TEXTS fallbacks apply too:
     * 'errorTitle' gives 'Sorry' without a remote value.
     */
    override fun C7(key: String): String = text(key)
    override fun C8(): Int = int("C8")
    /**
     * Parses a URL from text that defaults to '', so with no remote value the parser receives an
     * empty string.
     */
    override fun C9(): SearchParameters = SearchParameters(text("C9"))
    override fun D(): String = text("D")
    /**
     * The when is exhaustive over EvreFenOption, so adding a constant fails compilation until a
     * branch is added here. SPECIAL maps to the brunch menu key.
     */
    override fun D0(option: EvreFenOption): SearchParameters = SearchParameters(
        when (option) {
            EvreFenOption.DINE -> resolveValue(ConfigKey.FirstClassDineMenuUrl)
            EvreFenOption.DISH -> resolveValue(ConfigKey.FirstClassDishMenuUrl)
            EvreFenOption.DELI -> resolveValue(ConfigKey.FirstClassDeliMenuUrl)
            EvreFenOption.SPECIAL -> resolveValue(ConfigKey.FirstClassBrunchMenuUrl)
            EvreFenOption.CONFIGURABLE1 -> resolveValue(ConfigKey.FirstClassConfigurable1MenuUrl)
            EvreFenOption.CONFIGURABLE2 -> resolveValue(ConfigKey.FirstClassConfigurable2MenuUrl)
            // NONE builds its URL through web(), so it follows the alt web base. The menu branches
            // use keys whose defaults were fixed at construction.
            EvreFenOption.NONE -> web("first-class")
        }
    )
    override fun D1(): Boolean = flag("D1", false)
    override fun D2(key: String): String = text(key)
    override fun D3(): String = text("D3")
    override fun D4(): String = text("D4")
    override fun D5(): String = text("D5")
    override fun D6() {
        clearPendingPicker()
    }
    override fun D7(): String? = text("D7").ifEmpty { null }
    override fun D8(): Boolean = flag("D8", false)
    override fun D9(): String = text("D9")
    override fun E(): Boolean = flag("E", false)
    /**
     * Returns the defaultSearchParameters property, which parses SubmitSearchFormUrl on each read.
     */
    override fun E0(): SearchParameters = defaultSearchParameters
    override fun E1(): String = text("E1")
    override fun E2(): String = text("E2")
    override fun E3(): Boolean = flag("E3", false)
    override fun E4(): Boolean = flag("E4", false)
    override fun E5(): String = text("E5")
    override fun E6(): String = text("E6")
    override fun E7(): String = text("E7")
    override fun E8(): String = text("E8")
    override fun E9(): String = text("E9")
    /**
     * Parses the terms page URL from the resolved TermsAndConditionsUrl. J, R1, U4, U5, i0 and t
     * do the same for their own page keys.
     */
    override fun F(): SearchParameters = SearchParameters(resolveValue(ConfigKey.TermsAndConditionsUrl))
    override fun F0(): Boolean = flag("F0", false)
    override fun F1(): String = text("F1")
    override fun F2(): String? = text("F2").ifEmpty { null }
    override fun F3(): Boolean = flag("F3", false)
    override fun F4(): Int = int("F4")
    override fun F5(): String = text("F5")
    override fun F6(): String = text("F6")
    override fun F7(): String = text("F7")
    override fun F8(): String = text("F8")
    override fun F9(): String = text("F9")
    override fun G(): Boolean = flag("G", false)
    override fun G0(): Boolean = flag("G0", false)
    override fun G1(): String = text("G1")
    /**
     * Empty text gives null without parsing; any other text is parsed into a URL. G3, K8, K9, f6,
     * g3, h, l2 and t0 follow the same rule.
     */
    override fun G2(): SearchParameters? = text("G2").ifEmpty { null }?.let { SearchParameters(it) }
    override fun G3(): SearchParameters? = text("G3").ifEmpty { null }?.let { SearchParameters(it) }
    override fun G4(): String = text("G4")
    override fun G5(): String = text("G5")
    override fun G6(): Int = int("G6")
    override fun G7(): Boolean = flag("G7", false)
    override fun G8(): SearchParameters = SearchParameters(text("G8"))
    override fun G9(): String = text("G9")
    override fun H(): Boolean = flag("H", false)
    override fun H0(): String? = text("H0").ifEmpty { null }
    override fun H1(): String = text("H1")
    override fun H2(): String = text("H2")
    override fun H3(): String = text("H3")
    override fun H4(): Boolean = flag("H4", false)
    override fun H5(): String = text("H5")
    override fun H6(): String = text("H6")
    override fun H7(): String = text("H7")
    override fun H8(): String = text("H8")
    override fun H9(): String = text("H9")
    override fun I(key: String): String = text(key)
    override fun I0(): Boolean = flag("I0", false)
    override fun I1(): Boolean = flag("I1", false)
    override fun I2(): Boolean = flag("I2", false)
    override fun I3(): Boolean = flag("I3", false)
    override fun I4(): Boolean = flag("I4", false)
    override fun I5(): Boolean = flag("I5", false)
    override fun I6(): SearchParameters = SearchParameters(text("I6"))
    override fun I7(): String? = text("I7").ifEmpty { null }
    override fun I8(): String = text("I8")
    override fun I9(): Boolean = flag("I9", false)
    override fun J(): SearchParameters = SearchParameters(resolveValue(ConfigKey.ChatbotUrl))
    override fun J0(): String? = text("J0").ifEmpty { null }
    override fun J1(): String = text("J1")
    override fun J2(): String = text("J2")
    override fun J3(): String = text("J3")
    override fun J4(): Boolean = flag("J4", false)
    override fun J5(): Boolean = flag("J5", false)
    override fun J6(): String = text("J6")
    override fun J7(): String = text("J7")
    override fun J8(): String = text("J8")
    override fun J9(): Int = int("J9")
    override fun K(): Boolean = flag("K", false)
    override fun K0(): Int = int("K0")
    override fun K1(): Boolean = flag("K1", false)
    override fun K2(): String? = text("K2").ifEmpty { null }
    override fun K3(): SearchParameters = SearchParameters(text("K3"))
    override fun K4(): String = text("K4")
    override fun K5(): Boolean = flag("K5", false)
    override fun K6(): String = text("K6")
    override fun K7(): String = text("K7")
    override fun K8(): SearchParameters? = text("K8").ifEmpty { null }?.let { SearchParameters(it) }
    override fun K9(): SearchParameters? = text("K9").ifEmpty { null }?.let { SearchParameters(it) }
    /**
     * Name, then index, under the alt-aware web base: 'offers' and 2 give the web base followed by
     * '/offers/2'.
     */
    override fun L(index: Int, name: String): SearchParameters = SearchParameters(web("$name/$index"))
    override fun L0(): String = text("L0")
    override fun L1(): String = text("L1")
    override fun L2(): String = text("L2")
    override fun L3(): String = text("L3")
    override fun L4(): String = text("L4")
    override fun L5(): String = text("L5")
    override fun L6(): String = text("L6")
    override fun L7(): SearchParameters = SearchParameters(text("L7"))
    /**
     * Decodes PopularRoutes on each call, and the default '[]' gives an empty list. Nothing here
     * catches a malformed remote value.
     */
    override fun L8(): List<SerializableRoute> = json.decodeFromString(resolveValue(ConfigKey.PopularRoutes))
    override fun L9(): String = text("L9")
    override fun M(key: String): String = text(key)
    override fun M0(): Boolean = flag("M0", false)
    override fun M1(): String = text("M1")
    override fun M2(): String = text("M2")
    override fun M3(): Boolean = flag("M3", false)
    override fun M4(): String = text("M4")
    override fun M5(): String = text("M5")
    override fun M6(): Boolean = flag("M6", false)
    override fun M7(): String = text("M7")
    override fun M8(): String = text("M8")
    override fun M9(): String = text("M9")
    /**
     * Name-based comma list; with no remote value it is empty.
     */
    override fun N(): List<String> = list("N")
    override fun N0(): String? = text("N0").ifEmpty { null }
    override fun N1(): Int = int("N1")
    override fun N2(): Boolean = flag("N2", false)
    override fun N3(): Boolean = flag("N3", false)
    override fun N4(): String = text("N4")
    override fun N5(): Int = int("N5")
    override fun N6(): String = text("N6")
    override fun N7(): Boolean = flag("N7", false)
    /**
     * A null key gives null. Otherwise this returns the first constant whose name equals the key
     * ignoring case, or null if none matches. For a constant named ABC, both 'abc' and 'Abc' find
     * it.
     */
    override fun N8(key: String?): PaymentServiceProvider? = key?.let { k -> PaymentServiceProvider.entries.firstOrNull { it.name.equals(k, true) } }
    override fun N9(): String = text("N9")
    override fun O(): String = text("O")
    override fun O0(): String = text("O0")
    override fun O1(): Int = int("O1")
    override fun O2(): String = text("O2")
    override fun O3(key: String): String? = text(key).ifEmpty { null }
    override fun O4() {
        resetEmailVerification()
    }
    override fun O5(): String = text("O5")
    override fun O6(): String = text("O6")
    override fun O7(): Boolean = flag("O7", false)
    override fun O8(): String = text("O8")
    override fun O9(): String = text("O9")
    override fun P(): String = text("P")
    override fun P0(): Boolean = flag("P0", false)
    override fun P1(): String = text("P1")
    override fun P2(key: String): Boolean = flag(key, false)
    override fun P3(): String = text("P3")
    override fun P4(): Boolean = flag("P4", false)
    override fun P5(): String = text("P5")
    override fun P6(): String = text("P6")
    override fun P7(): String = text("P7")
    override fun P8(): String = text("P8")
    override fun P9(): String = text("P9")
    override fun Q(): Boolean = flag("Q", false)
    override fun Q0(): Int = int("Q0")
    override fun Q1(): String = text("Q1")
    override fun Q2(): String = text("Q2")
    override fun Q3(): Boolean = flag("Q3", false)
    override fun Q4(): String = text("Q4")
    override fun Q5(): Boolean = flag("Q5", false)
    override fun Q6(): String = text("Q6")
    override fun Q7(): String = noOutboundJourneysMessage()
    override fun Q8(): String = text("Q8")
    override fun Q9(): String = text("Q9")
    override fun R(): String = text("R")
    override fun R0(): Boolean = flag("R0", false)
    /**
     * The return type allows null, but this always returns a parsed URL. U5 is the same.
     */
    override fun R1(): SearchParameters? = SearchParameters(resolveValue(ConfigKey.PassengerCharterUrl))
    override fun R2(): String = text("R2")
    override fun R3(): Int = int("R3")
    override fun R4(): String = text("R4")
    override fun R5(): String = text("R5")
    override fun R6(): String = text("R6")
    /**
     * True for every configuration whose name is not AppConfiguration.PRODUCTION. No remote value
     * takes part.
     */
    override fun R7(): Boolean = appConfiguration.name != AppConfiguration.PRODUCTION
    override fun R8(): Boolean = flag("R8", false)
    override fun R9(): String = text("R9")
    override fun S(): String = text("S")
    override fun S0(): String = text("S0")
    /**
     * notificationSettingsUrl delegates here.
     */
    override fun S1(): SearchParameters = SearchParameters(resolveValue(ConfigKey.NotificationContactSettingsUrl))
    override fun S2(): String = text("S2")
    override fun S3(): Boolean = flag("S3", false)
    override fun S4(): String = text("S4")
    override fun S5(): String = text("S5")
    override fun S6(): String = text("S6")
    override fun S7(): String = text("S7")
    override fun S8(key: String): SearchParameters = SearchParameters(text(key))
    override fun S9(): SearchParameters = SearchParameters(text("S9"))
    override fun T(key: String): Boolean = flag(key, false)
    override fun T0(): String = text("T0")
    override fun T1(): Int = int("T1")
    override fun T2(): String = text("T2")
    override fun T3(): String = text("T3")
    override fun T4(): String = text("T4")
    override fun T5(): Int = int("T5")
    override fun T6(): String = text("T6")
    override fun T7(): String = text("T7")
    override fun T8(): Boolean = flag("T8", false)
    override fun T9(): String = text("T9")
    override fun U(): String = text("U")
    override fun U0(): String = text("U0")
    override fun U1(): String = text("U1")
    override fun U2(): String = text("U2")
    override fun U3(): String = text("U3")
    override fun U4(): SearchParameters = SearchParameters(resolveValue(ConfigKey.PrivacyPolicyUrl))
    override fun U5(): SearchParameters? = SearchParameters(resolveValue(ConfigKey.CustomerServicesUrl))
    override fun U6(): Boolean = flag("U6", false)
    override fun U7(): String = text("U7")
    override fun U8(): Boolean = flag("U8", false)
    override fun U9(): Boolean = flag("U9", false)
    /**
     * Reads the 'passengerCharterTitle' text, whose TEXTS fallback is 'Passenger charter'.
     */
    override fun V(): String = text("passengerCharterTitle")
    override fun V0(): SearchParameters = SearchParameters(text("V0"))
    override fun V1(): Boolean = flag("V1", false)
    override fun V2(): Boolean = flag("V2", false)
    override fun V3(): String = text("V3")
    override fun V4(): String = text("V4")
    override fun V5(): String = text("V5")
    override fun V6(): String = text("V6")
    override fun V7(): String = text("V7")
    override fun V8(): Int = int("V8")
    override fun V9(): Boolean = flag("V9", false)
    override fun W(): String = text("W")
    override fun W0(): String = text("W0")
    override fun W1(): String = text("W1")
    override fun W2(): String = text("W2")
    override fun W3(): Boolean = flag("W3", false)
    override fun W4(): Boolean = flag("W4", false)
    override fun W5(): String = text("W5")
    override fun W6(): Boolean = flag("W6", false)
    override fun W7(): Boolean = flag("W7", false)
    override fun W8(): String = text("W8")
    override fun W9(): Boolean = flag("W9", false)
    override fun X(): String = text("X")
    override fun X0(): String = text("X0")
    override fun X1(): String = text("X1")
    override fun X2(): String = text("X2")
    override fun X3(): String = text("X3")
    override fun X4(): String = text("X4")
    override fun X5(): String = text("X5")
    override fun X6(): Int = int("X6")
    override fun X7(): Boolean = flag("X7", false)
    override fun X8(): String = text("X8")
    override fun Y(): Boolean = flag("Y", false)
    override fun Y0(): Boolean = flag("Y0", false)
    /**
     * Debug switch over ForcePaymentsV2Enabled. Turning it on makes usesNewPaymentFlow true for
     * every customer, because that key short-circuits the rollout check.
     */
    override fun Y1(): DebugOption = debugOption("Force payments v2", ConfigKey.ForcePaymentsV2Enabled)
    override fun Y2(): Boolean = flag("Y2", false)
    override fun Y3(): String = text("Y3")
    override fun Y4(): String = text("Y4")
    override fun Y5(): String = text("Y5")
    override fun Y6(): String = text("Y6")
    override fun Y7(): String = text("Y7")
    override fun Y8(): SearchParameters = SearchParameters(text("Y8"))
    override fun Z(): String = text("Z")
    override fun Z0(): Int = int("Z0")
    override fun Z1(): String = text("Z1")
    override fun Z2(): Boolean = flag("Z2", false)
    override fun Z3(): Boolean = flag("Z3", false)
    override fun Z4(): String = text("Z4")
    override fun Z5(): String = termsTitle()
    override fun Z6(): String = text("Z6")
    override fun Z7(): String = text("Z7")
    override fun Z8(): Boolean = flag("Z8", false)
    override fun a(): String? = text("a").ifEmpty { null }
    override fun a0(): SearchParameters = SearchParameters(text("a0"))
    override fun a1(): String = text("a1")
    override fun a2(): Boolean = flag("a2", false)
    override fun a3(): String? = text("a3").ifEmpty { null }
    /**
     * Clears every override at once, including values set through debug options. All keys then
     * fall back to remote config and defaults on their next read.
     */
    override fun a4() {
        valueOverrides.clear()
    }
    override fun a5(): String = text("a5")
    override fun a6(): Int = int("a6")
    override fun a7(): String = text("a7")
    override fun a8(): Boolean = flag("a8", false)
    override fun a9(): String = text("a9")
    override fun b(): String = text("b")
    override fun b0(): String = text("b0")
    override fun b1(): Int = int("b1")
    override fun b2(): List<String> = list("b2")
    override fun b3(): String = text("b3")
    override fun b4(key: String): String = text(key)
    override fun b5(): String = text("b5")
    override fun b6(): String = text("b6")
    override fun b7(): Boolean = flag("b7", false)
    override fun b8(): Int = int("b8")
    override fun b9(): Boolean = flag("b9", false)
    override fun c(): String = text("c")
    override fun c0(): String = text("c0")
    override fun c1(): String = text("c1")
    override fun c2(): Boolean = flag("c2", false)
    override fun c3(): String = text("c3")
    override fun c4(): String = text("c4")
    override fun c5(): String = text("c5")
    override fun c6(): String = text("c6")
    override fun c7(): Int = int("c7")
    override fun c8(): String = text("c8")
    override fun c9(): String? = text("c9").ifEmpty { null }
    override fun d(): String = faresErrorMessage()
    /**
     * Returns the errorTitle property through its renamed getter. The value is never null despite
     * the return type.
     */
    override fun d0(): String? = errorTitle
    override fun d1(): Boolean = flag("d1", false)
    override fun d2(): String = text("d2")
    override fun d3(): String = text("d3")
    override fun d4(): Boolean = flag("d4", false)
    override fun d5(): Boolean = flag("d5", false)
    override fun d6(): Int = int("d6")
    override fun d7(): String = text("d7")
    override fun d8(): String = text("d8")
    /**
     * Reads the 'customerServicesTitle' text. j6, p6 and p read the privacy policy, delay repay
     * and chatbot titles the same way.
     */
    override fun d9(): String = text("customerServicesTitle")
    override fun e(): String = text("e")
    override fun e0(): String = text("e0")
    override fun e1(): String = text("e1")
    override fun e2(): String = text("e2")
    override fun e3(): SearchParameters = SearchParameters(text("e3"))
    override fun e4(): String? = text("e4").ifEmpty { null }
    override fun e5(): Boolean = flag("e5", false)
    override fun e6(): String = text("e6")
    override fun e7(): String = text("e7")
    override fun e8(key: String): String? = text(key).ifEmpty { null }
    override fun e9(): String = text("e9")
    override fun f(): String = text("f")
    override fun f0(): String = text("f0")
    override fun f1(): String = text("f1")
    override fun f2(): Boolean = flag("f2", false)
    override fun f3(): List<String> = list("f3")
    override fun f4(): String = text("f4")
    override fun f5(): Boolean = flag("f5", false)
    override fun f6(): SearchParameters? = text("f6").ifEmpty { null }?.let { SearchParameters(it) }
    override fun f7(): Int = int("f7")
    override fun f8(): ObviVioRefreshRates = json.decodeFromString(resolveValue(ConfigKey.ObviVioRefreshRates))
    override fun f9(): String = text("f9")
    override fun g(): String = text("g")
    override fun g0(): Boolean = flag("g0", false)
    override fun g1(): String = text("g1")
    override fun g2(): String = text("g2")
    override fun g3(): SearchParameters? = text("g3").ifEmpty { null }?.let { SearchParameters(it) }
    override fun g4(): String = text("g4")
    override fun g5(): Int = int("g5")
    override fun g6(key: String): String = text(key)
    override fun g7(): String = text("g7")
    override fun g8(): String = text("g8")
    override fun g9(): String = text("g9")
    override fun h(key: String): SearchParameters? = text(key).ifEmpty { null }?.let { SearchParameters(it) }
    override fun h0(key: String): String = text(key)
    override fun h1(): String = text("h1")
    override fun h2(): Boolean = flag("h2", false)
    override fun h3(): String = text("h3")
    override fun h4(): String = text("h4")
    override fun h5(): String = text("h5")
    override fun h6(): String = text("h6")
    override fun h7(): Boolean = flag("h7", false)
    override fun h8(): String = text("h8")
    override fun h9(): Boolean = flag("h9", false)
    override fun i(): String = text("i")
    override fun i0(): SearchParameters = SearchParameters(resolveValue(ConfigKey.RequestDelayRepayUrl))
    override fun i1(): Int = int("i1")
    override fun i2(): String = text("i2")
    override fun i3(): String = text("i3")
    override fun i4(): String = text("i4")
    override fun i5(): SearchParameters = SearchParameters(text("i5"))
    override fun i6(): String = text("i6")
    override fun i7(): String = text("i7")
    override fun i8(): Boolean = flag("i8", false)
    override fun i9(): String = text("i9")
    override fun j(): String = text("j")
    override fun j0(): Int = int("j0")
    override fun j1(): String = text("j1")
    override fun j2(): String = text("j2")
    override fun j3(): String = text("j3")
    /**
     * Exports remote config as strings, plus three entries from app info and the configuration.
     * With '+' the right-hand map wins, so remote keys named uniqueId, appVersion or environment
     * are replaced. Overrides and built-in defaults are not included, so this shows only what
     * remote config holds.
     */
    override fun j4(): Map<String, String?>? = remoteConfig.getAll().mapValues { it.value?.toString() } + mapOf("uniqueId" to appInfo.uniqueId, "appVersion" to appInfo.appVersion, "environment" to appConfiguration.name)
    override fun j5(): String = journeyHeader()
    override fun j6(): String = text("privacyPolicyTitle")
    override fun j7(): Int = int("j7")
    override fun j8(): Boolean = flag("j8", false)
    override fun j9(): Boolean = flag("j9", false)
    override fun k(): Int = int("k")
    override fun k0(): Boolean = flag("k0", false)
    override fun k1(): String = text("k1")
    override fun k2(): String = text("k2")
    override fun k3(): String = text("k3")
    override fun k4(): String = text("k4")
    override fun k5(): String = text("k5")
    override fun k6(): String = text("k6")
    override fun k7(): String? = text("k7").ifEmpty { null }
    override fun k8(): String = text("k8")
    override fun k9(): String = text("k9")
    override fun l(): Boolean = flag("l", false)
    override fun l0(): Int = int("l0")
    override fun l1(): String = text("l1")
    override fun l2(): SearchParameters? = text("l2").ifEmpty { null }?.let { SearchParameters(it) }
    override fun l3(key: String): String? = text(key).ifEmpty { null }
    override fun l4(): String = text("l4")
    override fun l5(): String = text("l5")
    override fun l6(): String = text("l6")
    override fun l7(): String = text("l7")
    override fun l8(): String = text("l8")
    override fun l9(): String = text("l9")
    override fun m(): Int = int("m")
    override fun m0(): String = text("m0")
    override fun m1(): List<String> = list("m1")
    override fun m2(): String = text("m2")
    override fun m3(): String = text("m3")
    override fun m4(): Boolean = flag("m4", false)
    override fun m5(): String = text("m5")
    override fun m6(): String = text("m6")
    override fun m7(): String = text("m7")
    override fun m8(): String? = text("m8").ifEmpty { null }
    override fun m9(): SearchParameters = SearchParameters(text("m9"))
    override fun n(): AppInfo = appInfo
    override fun n0(): Boolean = flag("n0", false)
    /**
     * The placement goes in through its toString, and count becomes a query parameter: count 3
     * gives the API base, '/offers/', the placement string, then '?count=3'. Nothing is
     * URL-encoded.
     */
    override fun n1(placement: OfferPlacement, count: Int): SearchParameters = SearchParameters(api("offers/$placement?count=$count"))
    override fun offerEventsUrl(): String = api("offers/events")
    override fun charitiesUrl(): String = api("charities")
    override fun stationDetailsUrl(crs: String): String = api("stations/$crs/details")
    override fun n2(): String = text("n2")
    override fun n3(): Boolean = flag("n3", false)
    override fun n4(): String = text("n4")
    override fun n5(): String = text("n5")
    override fun n6(): String = text("n6")
    override fun n7(): DebugOption = debugOption("Force Darwin live data", ConfigKey.ForceDarwinLiveDataSource)
    override fun n8(): String? = text("n8").ifEmpty { null }
    /**
     * value is inserted raw after '?', so it must already be in query form. Key 'k', value 'a=1',
     * latDeg 10.0 and lonDeg -2.0 give the API base followed by '/k?a=1&location=10.0,-2.0'. p5
     * builds the same URL without the extra value.
     */
    override fun n9(key: String, value: String, location: GeoLocation): SearchParameters =
        SearchParameters(api("$key?$value&location=${location.latDeg},${location.lonDeg}"))
    override fun o(): Int = int("o")
    override fun o0(): Boolean = flag("o0", false)
    /**
     * Debug switch over ForceGAPayEnabled. When it is on, gaPayFor passes for every customer, but
     * each wallet still needs its own key.
     */
    override fun o1(): DebugOption = debugOption("Force Google Pay and Apple Pay", ConfigKey.ForceGAPayEnabled)
    override fun o2(): String = text("o2")
    override fun o3(): String = text("o3")
    override fun o4(): Boolean = flag("o4", false)
    override fun o5(): String = text("o5")
    override fun o6(): Boolean = flag("o6", false)
    override fun o7(): String = text("o7")
    override fun o8(): Boolean = flag("o8", false)
    override fun o9(): String = text("o9")
    override fun p(): String = text("chatbotTitle")
    override fun p0(): String = text("p0")
    override fun p1(): String = text("p1")
    override fun p2(): String = resolveValue(ConfigKey.NationalRailConditionsOfTravelUrl)
    override fun p3(): Boolean = flag("p3", false)
    override fun p4(): String = text("p4")
    override fun p5(key: String, location: GeoLocation): SearchParameters = SearchParameters(api("$key?location=${location.latDeg},${location.lonDeg}"))
    override fun p6(): String = text("delayRepayTitle")
    override fun p7(): String = errorMessage
    override fun p8(): SearchParameters = SearchParameters(text("p8"))
    override fun p9(): String = text("p9")
    override fun q(): Int = int("q")
    override fun q0(): Boolean = flag("q0", false)
    override fun q1(): Boolean = flag("q1", false)
    override fun q2(): String = text("q2")
    override fun q3(): String = text("q3")
    override fun q4(): Boolean = flag("q4", false)
    override fun q5(): String = text("q5")
    override fun q6(): Int = int("q6")
    override fun q7(): String = text("q7")
    override fun q8(key: String): String = text(key)
    override fun q9(): String = text("q9")
    override fun r(): String = text("r")
    override fun r0(): Boolean = flag("r0", false)
    override fun r1(): String = text("r1")
    override fun r2(): String = text("r2")
    override fun r3(): String = text("r3")
    override fun r4(): String = text("r4")
    override fun r5(): Boolean = flag("r5", false)
    override fun r6(): Boolean = flag("r6", false)
    override fun r7(): String = text("r7")
    override fun r8(): String = text("r8")
    override fun r9(): String = text("r9")
    override fun s(): String = text("s")
    /**
     * Key-based, unlike the members around it, so it honours overrides and IsInboxEnabled's
     * default of true.
     */
    override fun s0(): Boolean = flag(ConfigKey.IsInboxEnabled)
    override fun s1(key: String): String = text(key)
    override fun s2(): Boolean = flag("s2", false)
    override fun s3(): String = text("s3")
    override fun s4(): String = text("notificationContactSettingsTitle")
    override fun s5(): String = text("s5")
    override fun s6(): String? = text("s6").ifEmpty { null }
    override fun s7(key: String): SearchParameters = SearchParameters(text(key))
    override fun s8(): String? = text("s8").ifEmpty { null }
    override fun s9(): Int = int("s9")
    override fun t(): SearchParameters = SearchParameters(resolveValue(ConfigKey.FeedbackUrl))
    override fun t0(): SearchParameters? = text("t0").ifEmpty { null }?.let { SearchParameters(it) }
    override fun t1(): Boolean = flag("t1", false)
    override fun t2(): String = text("t2")
    override fun t3(): String = text("t3")
    override fun t4(): Boolean = flag("t4", false)
    override fun t5(): String = text("t5")
    override fun t6(): String = text("t6")
    override fun t7(): String? = text("t7").ifEmpty { null }
    override fun t8(): Boolean = flag("t8", false)
    override fun t9(): Int = int("t9")
    override fun u(): SearchParameters = SearchParameters(text("u"))
    override fun u0(): String? = text("u0").ifEmpty { null }
    override fun u1(): Boolean = flag("u1", false)
    override fun u2(): String = text("u2")
    override fun u3(): String = text("u3")
    override fun u4(): String = text("u4")
    override fun u5(key: String): Boolean = flag(key, false)
    override fun u6(): String = text("u6")
    override fun u7(): Int = int("u7")
    override fun u8(): String = text("u8")
    override fun u9(): Boolean = flag("u9", false)
    override fun v(): Boolean = flag("v", false)
    override fun v0(): Boolean = flag("v0", false)
    /**
     * The alert is decoded only when ShouldDisplayHomeScreenAlert is true. That key defaults to
     * false, so without remote config or an override this returns null and never touches the JSON.
     */
    override fun v1(): HomeScreenAlertDetails? = if (flag(ConfigKey.ShouldDisplayHomeScreenAlert)) homeScreenAlertDetails() else null
    override fun v2(): String? = text("v2").ifEmpty { null }
    override fun v3(): SearchParameters = SearchParameters(text("v3"))
    override fun v4(): Boolean = flag("v4", false)
    override fun v5(): SearchParameters = SearchParameters(text("v5"))
    override fun v6(): String = text("v6")
    override fun v7(): String = text("v7")
    override fun v8(): Boolean = flag("v8", false)
    override fun v9(): String = text("v9")
    override fun w(): String = text("w")
    override fun w0(): String = text("w0")
    override fun w1(): String? = text("w1").ifEmpty { null }
    override fun w2(): String = text("w2")
    override fun w3(): String = text("w3")
    override fun w4(): String? = text("w4").ifEmpty { null }
    override fun w5(): String? = text("w5").ifEmpty { null }
    override fun w6(): String? = text("w6").ifEmpty { null }
    override fun w7(): String = text("w7")
    override fun w8(): String = text("w8")
    override fun w9(): String = text("w9")
    override fun x(): String = text("x")
    override fun x0(): SearchParameters = SearchParameters(text("x0"))
    override fun x1(): Boolean = flag("x1", false)
    override fun x2(): String = text("x2")
    override fun x3(): Int = int("x3")
    override fun x4(): Boolean = flag("x4", false)
    override fun x5(): Int = int("x5")
    override fun x6(): String = text("x6")
    /**
     * Builds one debug option for each ConfigKey whose current resolved value is exactly 'true' or
     * 'false'. Keys that resolve to '', numbers, URLs or 'TRUE' are left out, so the list depends
     * on the state at the time of the call. Keys in ENABLED and DISABLED are included unless
     * remote config or an override gives them some other value.
     */
    override fun x7(): ArrayList<*>? = ConfigKey.entries.filter { resolveValue(it).toBooleanStrictOrNull() != null }.mapTo(ArrayList()) { debugOption(it.name, it) }
    override fun x8(): Boolean = flag("x8", false)
    override fun x9(): SearchParameters = SearchParameters(text("x9"))
    override fun y(): String = text("y")
    override fun y0(): Int = int("y0")
    override fun y1(): String = text("y1")
    override fun y2(): SearchParameters = SearchParameters(text("y2"))
    override fun y3(): Boolean = flag("y3", false)
    override fun y4(): String = text("y4")
    override fun y5(key: String): String? = text(key).ifEmpty { null }
    override fun y6(): String = text("y6")
    override fun y7(): String = text("y7")
    override fun y8(): String? = text("y8").ifEmpty { null }
    override fun y9(): String = text("y9")
    override fun z(): Int = int("z")
    override fun z0(key: String): String = text(key)
    override fun z1(key: String): String? = text(key).ifEmpty { null }
    override fun z2(): Boolean = flag("z2", false)
    override fun z3(): String = text("z3")
    override fun z4(): String = text("z4")
    override fun z5(): Int = int("z5")
    override fun z6(): Boolean = flag("z6", false)
    override fun z7(): String = text("z7")
    /**
     * The Long comes from the remote integer 'z8' through the Int reader; with no remote value it
     * is 0.
     */
    override fun z8(): TimeInstant = TimeInstant(long("z8"))
    override fun z9(): String = text("z9")

    private companion object {
        // App-cache key that clearPendingPicker removes.
        const val PENDING_PICKER = "PENDING_PICKER"

        // Every key here defaults to 'true'. A key listed both here and in DISABLED would end as
        // 'false', because DISABLED is joined after this list.
        val ENABLED = listOf(
            ConfigKey.IsCallCenterOpen,
            ConfigKey.IsHomeScreenSeatReservationAlertEnabled, ConfigKey.DoSplitTicketing,
            ConfigKey.ApplyEVouchersDefault, ConfigKey.IsLoyaltyActive, ConfigKey.IsPelraRexActive,
            ConfigKey.IsMultiBarcodePelraRexActive, ConfigKey.IsThirdPartyPelraRex2Enabled,
            ConfigKey.ShouldShowLoyaltyScreensOnLaunch, ConfigKey.ShouldDisplayLoyaltyPromos,
            ConfigKey.ShouldShowJoinLoyaltyScreenOnLogin,
            ConfigKey.ShouldShowJoinLoyaltyScreenOnAccountCreation,
            ConfigKey.ShouldDisplayLoyaltyPromosToPreviouslyOptedInUsers,
            ConfigKey.ShouldHighlightJourneysEligibleForSpendingLoyaltyCredit,
            ConfigKey.ShouldHighlightJourneysEligibleForEarningLoyaltyCredit,
            ConfigKey.ShouldAutomaticallyApplyLoyaltyCredit,
            ConfigKey.ShouldDisplayPelraRexViaExternalApps,
            ConfigKey.ShouldDisplayMandatoryReservationContent,
            ConfigKey.PromotionsEnabledFeatureFlag, ConfigKey.IsWheelchairsBookingEnabled,
            ConfigKey.ShareJourneyFeatureFlagEnabled, ConfigKey.IsWelcomeToYourTrainEnabled,
            ConfigKey.IsCheckInActive, ConfigKey.LastAvailableTicketInSeatmapViewOnlyEnabled,
            ConfigKey.IsTrainInfoActive, ConfigKey.IsObviVioOptInEnabled,
            ConfigKey.IsObviVioInfoActive, ConfigKey.IsActionCardUiActive,
            ConfigKey.IsObviVioNonActionCardUiActive, ConfigKey.IsObviVioFallbackActive,
            ConfigKey.AreFlexiProductsActive, ConfigKey.IsDigitalFlexingEnabled,
            ConfigKey.IsDigitalFlexingSpotlightEnabled,
            ConfigKey.IsFlexiAdvanceDevelopmentComplete,
            ConfigKey.IsFlexiAdvanceProductSelectionUiEnabled,
            ConfigKey.IsFullyFlexibleOptionEnabled, ConfigKey.IsDorraDexEnabledForDigitalFlexing,
            ConfigKey.IsFlexiAdvanceUpsellEnabled, ConfigKey.IsValteRixAndPriceFromEnabled,
            ConfigKey.IsValteRixServiceTimesEnabled, ConfigKey.IsAutomatedDelayRepaymentActive,
            ConfigKey.AreReservationOnlyJourneysEnabled, ConfigKey.IsExploreDealsActive,
            ConfigKey.IsHorizonUiActive, ConfigKey.IsHorizon3Active,
            ConfigKey.IsMissedTrainFeatureActive, ConfigKey.IsMissedTrainFeatureLegLevelActive,
            ConfigKey.IsMissedTrainFeatureDevelopmentComplete,
            ConfigKey.AreHomeScreenOfferBlocksActive,
            ConfigKey.IsConfirmationScreenOfferBlockActive, ConfigKey.ChangeOfJourneyIsEnabled,
            ConfigKey.IsCojBackgroundPollingEnabled, ConfigKey.IsPerks2Enabled,
            ConfigKey.IsPerksBonusCreditEnabled,
            ConfigKey.IsBackgroundFirstClassUpgradeSearchEnabled,
            ConfigKey.IsChangeOfJourneyForReturnsEnabled, ConfigKey.IsChangeOfJourneyPhase2Enabled,
            ConfigKey.ShouldUseExactSyteRoForFirstClassUpgrade, ConfigKey.IsCurrentTrainUiActive,
            ConfigKey.IsDoorToDoorEnabled, ConfigKey.IsIdfaPromptEnabledForFacebookSdk,
            ConfigKey.IsFacebookSdkEnabled,
            ConfigKey.IsEvreFenEnabled, ConfigKey.IsServiceSelectionFcdUiEnabled,
            ConfigKey.IsProductSelectionFcdUiEnabled, ConfigKey.IsJourneyInfoFcdUiEnabled,
            ConfigKey.IncludeOuterTransferLegs, ConfigKey.IsDateTimePickerV2Enabled,
            ConfigKey.IsDealFinderSpotlightEnabled, ConfigKey.IsStationExplorerEnabled,
            ConfigKey.ShowNonLnerJourneyChange, ConfigKey.ShouldUsePerksCreditForUpgrades,
            ConfigKey.ShouldUsePerksCreditForAdminFee,
            ConfigKey.IsStationExplorerDevelopmentComplete,
            ConfigKey.IsLorroviaForegroundEventsEnabled, ConfigKey.IsPaymentsV2DevelopmentComplete,
            ConfigKey.GpPayPalEnabled, ConfigKey.CybersourcePayPalEnabled,
            ConfigKey.PaymentsUpgradeInformationOnPaymentScreenEnabled,
            ConfigKey.PaymentsUpgradeInformationOnReviewScreenEnabled,
            ConfigKey.IsOvertakenServiceUiEnabled,
            ConfigKey.IsOvertakenServiceJourneyInfoUiEnabled,
            ConfigKey.IsOvertakenServiceSelectionUiEnabled,
            ConfigKey.ShowDataTransferToggleOnAccountCreation, ConfigKey.IsSsoEnabled,
            ConfigKey.IsFacebookSsoEnabled, ConfigKey.IsGoogleSsoEnabled,
            ConfigKey.IsAppleSsoEnabled, ConfigKey.IsGooglePayEnabled, ConfigKey.IsApplePayEnabled,
            ConfigKey.IsGAPayDevelopmentComplete, ConfigKey.TodIsEnabledForGooglePay,
            ConfigKey.TodIsEnabledForApplePay, ConfigKey.IsCalendarIntegrationEnabled,
            ConfigKey.IsJourneyAlertsButtonWithNumberEnabled,
            ConfigKey.IsFirstClassMidPurchaseUpgradesEnabled,
            ConfigKey.IsFirstClassUpgradesEnabledForSemiFlexRoutes,
            ConfigKey.IsFlexibleUpgradesEnabledForSemiFlexRoutes,
            ConfigKey.IsFlexibleMidPurchaseUpgradesEnabled, ConfigKey.ShouldSendSynorioEvents,
            ConfigKey.IsTocImagesOnMisaTraScreenEnabled, ConfigKey.IsLoqateValidationEnabled,
            ConfigKey.IsTravelNowEnabled, ConfigKey.IsSingleLegPricingEnabled,
            ConfigKey.IsJourneyCardV2Enabled, ConfigKey.IsProductSelectionDirectionalArrowsEnabled,
            ConfigKey.IsAvailableServicesOnItineraryScreenEnabled,
            ConfigKey.IsFlexiAdvanceInfoSpotlightEnabled,
            ConfigKey.IsAvailableServicesOnSpotlightEnabled,
            ConfigKey.IsChatbotEnabledOnHelpScreen, ConfigKey.IsInboxEnabled,
            ConfigKey.IsAppSettingsButtonEnabled, ConfigKey.IsSytanoForStandaloneResEnabled,
            ConfigKey.IsStandaloneResJourneyCardHeaderEnabled,
            ConfigKey.IsStandaloneResItineraryScreenEnabled
        )

        // Every key here defaults to 'false', including the force switches, the alt web base
        // switch, the attestation switches and the home screen alert. Each stays off until remote
        // config or an override turns it on.
        val DISABLED = listOf(
            ConfigKey.ShouldDisplayHomeScreenAlert,
            ConfigKey.ShouldIgnoreImportedJourneySignatures, ConfigKey.SeatMapViewOnlyEnabled,
            ConfigKey.BodyAttestationEnabledFeatureFlag,
            ConfigKey.IsAndroidSafetyNetAttestationEnabled,
            ConfigKey.IsAndroidPlayIntegrityAttestationEnabled, ConfigKey.ShowWheelchairsVariantA,
            ConfigKey.SociallyDistancedSeatmapsEnabled,
            ConfigKey.ForcePaymentsV2Enabled, ConfigKey.ShowSsoVariantB,
            ConfigKey.ForceGAPayEnabled, ConfigKey.ForceDarwinLiveDataSource,
            ConfigKey.IsEmailAddressValidationResultEnforced,
            ConfigKey.IsAssurancePrototypeEnabled, ConfigKey.ShouldUseAltWebBaseUrl
        )

        // Fallbacks for the name-based Int and Long readers. They are used only when remote config
        // has no integer for the name; names not listed give 0.
        val NUMBERS = mapOf(
            "checkInReminderOffsetMinutes" to 60,
            "locationFreshnessSeconds" to 300,
            "locationMaxAgeSeconds" to 300,
            "exploreDealsPageSize" to 20,
            "levelDetailsRefreshIntervalMillis" to 60000,
            "maxImageCount" to 5,
        )

        // Fallbacks for text(name), used when remote config has no value or an empty one. The keys
        // are the literal strings passed to text(), which for most messages equal the member name.
        // mireLinTitle and replacePromotionMessage carry a '{name}' token that their callers
        // replace.
        val TEXTS = mapOf(
            "accountErrorMessage" to "We couldn't load your account. Please try again.",
            "accountErrorTitle" to "Account unavailable",
            "accountPageContent" to "Manage your details, bookings and preferences.",
            "accountPageTitle" to "Your account",
            "addressErrorMessage" to "Please enter your address.",
            "alertMessage" to "Something needs your attention.",
            "alertTitle" to "Alert",
            "assistancePointErrorMessage" to "Please choose where you need assistance.",
            "attestationFailedTitle" to "Device check failed",
            "attestationMessage" to "We couldn't verify this device. Please try again.",
            "avoidSameAsDestinationError" to "The avoid station can't be the same as your destination.",
            "avoidSameAsOriginError" to "The avoid station can't be the same as your origin.",
            "backConfirmationMessage" to "If you go back now, your changes will be lost.",
            "backConfirmationTitle" to "Are you sure?",
            "charityName" to "Our charity partner",
            "checkInErrorMessage" to "We couldn't check you in. Please try again.",
            "checkInErrorTitle" to "Check-in failed",
            "contactNumberErrorMessage" to "Please enter a valid contact number.",
            "createTicketAlertMessage" to "We'll let you know when tickets for this date go on sale.",
            "createTicketAlertTitle" to "Create a ticket alert",
            "dateTimePickerTitle" to "When are you travelling?",
            "deepLinkErrorTitle" to "We couldn't open that link",
            "defaultChangeOfJourneyEticketBulletTwo" to "Your new e-ticket replaces your old one.",
            "defaultChangeOfJourneyTitle" to "Your journey has been changed",
            "defaultCollectionBulletOne" to "Collect your tickets from a ticket machine at any station.",
            "defaultCollectionBulletTwo" to "You'll need your booking reference and payment card.",
            "defaultErrorMessage" to "Something went wrong. Please try again.",
            "defaultEticketBulletOne" to "Your e-tickets are in the My Tickets section of the app.",
            "defaultEticketBulletTwo" to "Show your e-ticket to staff when asked.",
            "defaultJourneyUpdateHeader" to "Your journey has been updated",
            "defaultJourneyUpdatePreamble" to "There has been a change to your journey.",
            "defaultLoginFailedChooseAnotherWayToSignIn" to "Sign in failed. Please choose another way to sign in.",
            "defaultNoSeatHeader" to "No seat reserved",
            "defaultNoSeatMessage" to "We couldn't keep your seat reservation on the new train.",
            "defaultNonViableMessage" to "Your booked journey can no longer run. Please choose another train.",
            "defaultReservationOnlyChangeHeader" to "Your reservation has changed",
            "defaultReservationOnlyChangePreamble" to "Your seat reservation has been updated.",
            "defaultTitle" to "Information",
            "departAfterTicketAlertMessage" to "Tickets for this time aren't on sale yet. Create an alert to hear when they are.",
            "departAfterTicketAlertTitle" to "Tickets not yet on sale",
            "destinationHeader" to "To",
            "destinationPlaceholder" to "Where to?",
            "differentCoachesMessage" to "Your seats are in different coaches.",
            "differentCoachesTitle" to "Seats in different coaches",
            "disabilityTypeErrorMessage" to "Please choose a disability type.",
            "dorraDexConsentMessage" to "We'll share these details with station staff to arrange your assistance.",
            "dorraDexErrorMessage" to "We couldn't book your assistance. Please try again.",
            "dorraDexErrorTitle" to "Assistance booking failed",
            "dorraDexIntroMessage" to "Book assistance for your journey.",
            "dorraDexResearchMessage" to "Help us improve passenger assistance.",
            "emailInvalidErrorMessage" to "Please enter a valid email address.",
            "emailRequiredErrorMessage" to "Please enter your email address.",
            "errorAlertTitle" to "Error",
            "errorDialogMessage" to "Something went wrong. Please try again.",
            "errorDialogTitle" to "Error",
            "errorMessage" to "Something went wrong. Please try again.",
            "errorTitle" to "Sorry",
            "expiredLabel" to "Expired",
            "fareUnavailableHeading" to "Fare unavailable",
            "fareUnavailableText" to "This fare is no longer available.",
            "faresErrorMessage" to "We couldn't load fares for this journey. Please try again.",
            "faresErrorTitle" to "Fares unavailable",
            "findMoreTrainsHeader" to "Find more trains",
            "firstNameErrorMessage" to "Please enter your first name.",
            "formErrorMessage" to "Please check the highlighted fields.",
            "formErrorTitle" to "Some details are missing",
            "genericErrorMessage" to "Something went wrong. Please try again.",
            "genericErrorText" to "Something went wrong. Please try again.",
            "genericErrorTitle" to "Sorry",
            "getAccountDetailsLabel" to "Account details",
            "getActivateDayPassTitle" to "Activate day pass",
            "getAlternateDialogMessage" to "Would you like to see other options?",
            "getAlternateHeading" to "Other options",
            "getAlternativeHelpText" to "Need help? Contact us.",
            "getBackPageContent" to "Your details have not been saved.",
            "getBackPageTitle" to "Leave this page?",
            "getBookingDetailsTitle" to "Booking details",
            "getConnectionErrorMessage" to "Please check your connection and try again.",
            "getConnectionErrorTitle" to "Connection problem",
            "getCtrInvalidCharactersMessage" to "Collection references only contain letters and numbers.",
            "getCtrWrongLengthMessage" to "Collection references are 8 characters long.",
            "getDefaultChildValidityMessage" to "Children under 5 travel free.",
            "getDefaultHeading" to "Information",
            "getDefaultMaintenanceMessage" to "We're carrying out maintenance. Some features may be unavailable.",
            "getDefaultSeatStatus" to "No seats reserved",
            "getDialogMessage" to "Are you sure?",
            "getDialogTitle" to "Confirm",
            "getEmailInvalidMessage" to "Please enter a valid email address.",
            "getEmailLengthMessage" to "Email addresses can be up to 100 characters.",
            "getEmailRequiredMessage" to "Please enter your email address.",
            "getErrorTitle" to "Sorry",
            "getFilePickerErrorMessage" to "We couldn't open that file.",
            "getFilePickerErrorTitle" to "File not supported",
            "getFirstNameErrorMessage" to "Please enter your first name.",
            "getFlexiReserveSeatsTitle" to "Reserve seats",
            "getForgotPasswordTitle" to "Forgotten password",
            "getLearnMoreTitle" to "About Perks",
            "getTermsTitle" to "Perks terms and conditions",
            "getFutureErrorMessage" to "This date is too far in the future.",
            "getGenericErrorMessage" to "Something went wrong. Please try again.",
            "getGenericErrorTitle" to "Sorry",
            "getGroupBookingInfo" to "Travelling in a group of 10 or more? Contact our group travel team.",
            "getGroupSeatStatus" to "Place reserved",
            "getHelpText" to "Need help?",
            "getHorizonChangeBody" to "The timetable for your journey has changed.",
            "getHorizonChangeTitle" to "Your journey has changed",
            "getHorizonNonViableBody" to "Your journey can no longer run as booked.",
            "getHorizonNonViableTitle" to "Your journey is affected",
            "getHorizonReservationCancelledBody" to "Your seat reservation has been cancelled.",
            "getHorizonReservationCancelledTitle" to "Reservation cancelled",
            "getHorizonReservationChangeBody" to "Your seat reservation has changed.",
            "getHorizonReservationChangeTitle" to "Reservation changed",
            "getHorizonViableBody" to "Your journey has changed but your ticket is still valid.",
            "getHorizonViableTitle" to "Your journey has changed",
            "getInboundTitle" to "Return",
            "getInboundWarningMessage" to "Please check your return time.",
            "getJourneyLabel" to "Journey",
            "getJourneyMismatchMessage" to "This ticket doesn't match the selected journey.",
            "getLoyaltyLabel" to "Perks",
            "getMobileNumberInvalidMessage" to "Please enter a valid mobile number.",
            "getMyBookingsTitle" to "My bookings",
            "getNoConnectionErrorMessage" to "Please check your internet connection.",
            "getNoConnectionErrorTitle" to "No connection",
            "getNoSytaNoMessage" to "No e-tickets are available for this booking.",
            "getNotBeforeWarningMessage" to "This ticket isn't valid before the time shown.",
            "getNotLoggedInMessage" to "Please sign in to import a ticket.",
            "getNotOptedIntoLoyaltyMessage" to "Join perks to import a ticket.",
            "getNotSelectedSeatStatus" to "Wheelchair space reserved",
            "getOutboundTitle" to "Outbound",
            "getOutboundWarningMessage" to "Please check your departure time.",
            "getPasswordNeedsDigitMessage" to "Your password needs at least one number.",
            "getPasswordNeedsLowercaseMessage" to "Your password needs at least one lowercase letter.",
            "getPasswordNeedsUppercaseMessage" to "Your password needs at least one uppercase letter.",
            "getPasswordRequiredMessage" to "Please enter a password.",
            "getPasswordTooShortMessage" to "Your password needs at least 8 characters.",
            "getPastErrorMessage" to "This date is in the past.",
            "getPaymentErrorMessage" to "There was a problem with your last payment.",
            "getPaymentWebViewTitle" to "Payment",
            "getPelraRexNotActiveMessage" to "Ticket import isn't available right now.",
            "getRenraTroTitle" to "Change journey",
            "getSearchErrorTitle" to "Search failed",
            "getSearchFormTitle" to "Plan your journey",
            "getSeatSummaryText" to "You can sit in any unreserved seat.",
            "getSignOutMessage" to "Are you sure you want to sign out?",
            "getSmartSaveInfoTitle" to "Smart save",
            "getSurnameErrorMessage" to "Please enter your surname.",
            "getTicketAlertTitle" to "Ticket alerts",
            "getTitle" to "Choose your ticket",
            "getTitleWithInbound" to "Choose your tickets",
            "getUnavailableSeatStatus" to "Seats reserved",
            "getWarningTitle" to "Warning",
            "inboundBeforeOutboundMessage" to "Your return must be after your outbound journey.",
            "inboundDateExcludedErrorMessage" to "Tickets can't be bought for this return date.",
            "inboundDateLabel" to "Return date",
            "inboundDateUnavailableErrorMessage" to "This return date isn't available.",
            "inboundHeader" to "Return",
            "inboundMinimumTimeMessage" to "Your return must leave at least an hour after you arrive.",
            "journeyHeader" to "Journey",
            "journeyNotFoundMessage" to "We couldn't find this journey.",
            "journeyNotFoundTitle" to "Journey not found",
            "journeyStationsTitle" to "Stations",
            "lastAvailableTicketMessage" to "This is the last ticket available at this price.",
            "lastAvailableTicketTitle" to "Last ticket",
            "liveServiceUpdatesTitle" to "Live service updates",
            "liveTimesTitle" to "Live times",
            "localDataErrorCode" to "LOCAL_DATA_ERROR",
            "lostConnectionMessage" to "The connection was lost. Please try again.",
            "lostConnectionTitle" to "Connection lost",
            "lostConnectivityMessage" to "You appear to be offline. Please check your connection.",
            "lostConnectivityTitle" to "No connection",
            "loyaltyInboundHeader" to "Return",
            "maintenanceMessage" to "We're carrying out maintenance. Please try again later.",
            "mireLinFailedTitle" to "Promotion not applied",
            "mireLinFailureMessage" to "We couldn't apply this promotion. Please check the PIN.",
            "mireLinSubtitle" to "Enter your promotion PIN",
            "mireLinTitle" to "{name}",
            "missingEmailError" to "We need your email address to sign you in.",
            "missingEmailErrorApple" to "Apple didn't share your email address. Please sign in another way.",
            "missingEmailErrorFacebook" to "Facebook didn't share your email address. Please sign in another way.",
            "mobileNumberErrorMessage" to "Please enter a valid mobile number.",
            "mobileNumberTakenMessage" to "This mobile number is already in use.",
            "mobileNumberValidationErrorMessage" to "Please enter a valid mobile number.",
            "nearbyTitle" to "Nearby stations",
            "networkErrorMessage" to "Please check your connection and try again.",
            "networkErrorTitle" to "Network error",
            "noConnectionMessage" to "Please check your internet connection.",
            "noConnectionTitle" to "No connection",
            "noInboundJourneysMessage" to "There are no return journeys for this search.",
            "noOutboundJourneysMessage" to "There are no journeys for this search.",
            "noResultsMessage" to "No results found.",
            "offlineMessage" to "We couldn't complete your request. Please try again.",
            "offlineTitle" to "Sorry, something went wrong",
            "openReturnDescription" to "Return any day within a month.",
            "openReturnTitle" to "Open return",
            "originHeader" to "From",
            "originPlaceholder" to "Where from?",
            "otherAssistanceErrorMessage" to "Please describe the assistance you need.",
            "otherDisabilityErrorMessage" to "Please describe your disability.",
            "outboundDateExcludedErrorMessage" to "Tickets can't be bought for this date.",
            "outboundDateLabel" to "Departure date",
            "outboundDateUnavailableErrorMessage" to "This date isn't available.",
            "outboundHeader" to "Outbound",
            "outboundMinimumTimeMessage" to "Please choose a later departure time.",
            "outboundTimeTooEarlyError" to "This departure time has passed.",
            "parseErrorCode" to "PARSE_ERROR",
            "paymentInfoMessage" to "Your payment is processed securely.",
            "paymentInfoTitle" to "Payment",
            "paymentMerchantId" to "",
            "popularRoutesTitle" to "Popular routes",
            "popularStationsTitle" to "Popular stations",
            "promoGuidanceMessage" to "Enter a promotion code to apply a discount.",
            "promotionAuthorisationFailedTitle" to "Promotion not authorised",
            "promotionExpiredTitle" to "Promotion expired",
            "promotionInvalidMessage" to "This promotion code isn't valid.",
            "promotionNotFoundTitle" to "Promotion not found",
            "promotionNotYetAvailableTitle" to "Promotion not yet available",
            "recentRoutesTitle" to "Recent routes",
            "recentStationsTitle" to "Recent stations",
            "removedSeatsErrorMessage" to "We couldn't remove your seats. Please try again.",
            "removedSeatsErrorTitle" to "Seats not removed",
            "removedSeatsUnavailableMessage" to "Your seats are no longer available.",
            "removedSeatsUnavailableTitle" to "Seats unavailable",
            "replacePromotionCancel" to "Keep current",
            "replacePromotionConfirm" to "Replace",
            "replacePromotionMessage" to "Replace your current promotion with {name}?",
            "replacePromotionTitle" to "Replace promotion?",
            "requestFailureDetail" to "Please try again later.",
            "requestFailureMessage" to "The request failed.",
            "reservationErrorMessage" to "We couldn't make your reservation. Please try again.",
            "reservationErrorTitle" to "Reservation failed",
            "reservationNotAvailableMessage" to "Reservations aren't available for this journey.",
            "sameOriginAndDestinationError" to "Your origin and destination can't be the same.",
            "searchFormWebViewTitle" to "Buy tickets",
            "searchHintDestination" to "Search for a destination",
            "searchHintJourney" to "Search for a station",
            "searchHintOrigin" to "Search for a departure station",
            "searchHintVia" to "Search for a station",
            "seasonTicketsTitle" to "Season tickets",
            "seatAvailabilityErrorMessage" to "We couldn't load seat availability.",
            "seatAvailabilityErrorTitle" to "Seats unavailable",
            "seatCountMismatchMessage" to "Please choose a seat for each passenger.",
            "seatCountMismatchTitle" to "Choose more seats",
            "seatReservationErrorMessage" to "We couldn't reserve your seats. Please try again.",
            "seatReservationErrorTitle" to "Seat reservation failed",
            "seatReservationFailedMessage" to "Your seats couldn't be reserved.",
            "selectStationsError" to "Please choose your stations.",
            "serviceUnavailableMessage" to "This service is unavailable right now. Please try again later.",
            "sessionInvalidatedMessage" to "You've been signed out. Please sign in again.",
            "stationErrorMessage" to "Please choose a station.",
            "surnameErrorMessage" to "Please enter your surname.",
            "syteRoErrorTitle" to "Search failed",
            "syteRoTitle" to "Search results",
            "terminalFailureAltMessage" to "Please contact customer services.",
            "terminalFailureMessage" to "We couldn't complete your booking. You have not been charged.",
            "terminalFailureTitle" to "Booking failed",
            "termsTitle" to "Terms and conditions",
            "ticketAlertTitle" to "Ticket alerts",
            "ticketLabel" to "Ticket",
            "timeWarningTitle" to "Check your time",
            "timeZoneId" to "Europe/London",
            "titleErrorMessage" to "Please choose a title.",
            "tooManyRailcardsError" to "You can't add more railcards than passengers.",
            "trainInformationErrorMessage" to "We couldn't load train information.",
            "trainInformationErrorTitle" to "Train information unavailable",
            "trainOperator" to "",
            "travelInformationTitle" to "Travel information",
            "unknownErrorMessage" to "An unknown error occurred.",
            "updateRequiredButtonText" to "Update",
            "updateRequiredMessage" to "Please update the app to keep using it.",
            "updateRequiredTitle" to "Update required",
            "validBetweenLabel" to "Valid between",
            "validUntilLabel" to "Valid until",
            "viaHeader" to "Via",
            "viaSameAsDestinationError" to "The via station can't be the same as your destination.",
            "viaSameAsOriginError" to "The via station can't be the same as your origin.",
            "webViewTitle" to "",
            "wheelchairInformationErrorMessage" to "Please tell us about your wheelchair.",
            "feedbackTitle" to "Feedback",
            "chatbotTitle" to "Chat with us",
            "passengerCharterTitle" to "Passenger charter",
            "notificationContactSettingsTitle" to "Notification settings",
            "travelPreferencesTitle" to "Travel preferences",
            "privacyPolicyTitle" to "Privacy policy",
            "customerServicesTitle" to "Customer services",
            "delayRepayTitle" to "Delay repay",
        )
    }
}
