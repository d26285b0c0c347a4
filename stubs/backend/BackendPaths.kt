// Replacement of the app's HTTP backend for running and testing here (the real one cannot be had):
// the path of every endpoint it serves, under BackendServer.baseUrl. They follow the app's URL
// settings (ConfigManagerImpl): AuthBaseUrl = base/auth, ApiBaseUrl = base/api, PaymentsBaseUrl =
// base/payments, WebBaseUrl = base/web. Each name follows the setting that points at it (e.g.
// LOGIN for loginUrl()).
package backend

object BackendPaths {
    // Auth service (AuthBaseUrl, base/auth)
    const val LOGIN = "/auth/login"
    const val SSO_LOGIN = "/auth/sso/login"
    const val REFRESH_TOKEN = "/auth/refresh-token"
    const val CHECK_ACCOUNT_TYPE = "/auth/account-type"
    const val ATTESTATION_TOKEN = "/auth/attestation-token"
    const val SEND_VERIFICATION_EMAIL = "/auth/verification-email"
    const val LOGOUT = "/auth/logout"
    const val POST_LOGIN = "/auth/post-login"
    const val REGISTRATION_FORM = "/auth/register"
    const val SSO_REGISTRATION_FORM = "/auth/sso/register"

    // Configuration and reference data (ApiBaseUrl, base/api)
    const val HEALTH_CHECK = "/api/health"
    const val STATIONS = "/api/stations"
    const val STATION_DETAILS = "/api/stations/{crs}/details"
    const val RAILCARDS = "/api/railcards"
    const val CMS_STATIC_DATA = "/api/cms/static-data"
    /** The CMS content's pictures; the content names them by this path, served under the base URL. */
    const val CMS_IMAGE = "/images/{name}"
    const val BOOKING_HORIZON = "/api/booking-horizon"
    const val BOOKING_MESSAGES = "/api/booking-messages"
    const val CHARITIES = "/api/charities"
    const val TRACE = "/api/trace"
    const val CUSTOMER_TOKEN = "/api/marketing/customer-token"
    const val INBOX_UNREAD_COUNT = "/api/marketing/inbox/unread-count"
    /** n1(placement, count): the offers of a placement (HOME_SCREEN, LOYALTY, CONFIRMATION_SCREEN). */
    const val OFFERS = "/api/offers/{placement}"
    const val OFFER_EVENTS = "/api/offers/events"

    // Bookings and live data
    const val JOURNEYS = "/api/journeys"
    const val PURCHASE_SUMMARY = "/api/purchase-summary/{transactionNumber}"
    const val JOURNEY_CALLING_POINTS = "/api/journeys/calling-points"
    const val EXTENDED_TALTE_NEX = "/api/journeys/extended-information"
    const val OBVI_VIO_DATA = "/api/live-data"
    const val TRAIN_INFORMATION = "/api/train-information"
    const val SEAT_AVAILABILITY = "/api/seat-availability"
    const val REMOVED_SEATS = "/api/reservations/removed-seats"
    const val SEAT_MAP_TEMPLATE = "/web/seat-map/{trainName}"
    const val CHECK_IN = "/api/check-in"
    const val E_TICKET = "/api/etickets/{transactionNumber}"
    /** buildUrl(journeyId): GET gives the e-ticket files, POST (ADR_PREFERENCE) sets delay repay. */
    const val SYTA_NO = "/api/{transactionNumber}"
    const val TICKET_PDF = "/api/etickets/{transactionNumber}/pdf"

    // Journey search (SyteRo) and tickets
    const val SYTE_RO = "/api/syte-ro"
    /** The exact search shares the path; it is told apart by its outwardJourneySignature. */
    const val EXACT_SYTE_RO = "/api/syte-ro"
    const val TORNE_NO = "/api/ticket-restrictions"
    const val AUTHORISE_PROMOTION = "/api/promotions/authorise"
    const val PROMO_REF_DATA = "/api/promotions/{code}"
    const val SILVER_SEEK_JOURNEYS = "/api/silver-seek/journeys"
    const val SILVER_SEEK_DESTINATIONS = "/api/silver-seek/destinations"
    const val SILVER_SEEK_FARES = "/api/silver-seek/fares"

    // Checkout (PaymentsBaseUrl, base/payments, for the payment paths)
    const val RESERVATION = "/api/reservations"
    const val CANCEL_RESERVATION = "/api/reservations/cancel"
    const val VALIDATE_DIGITAL_FLEXING_RESERVATION = "/api/reservations/validate-digital-flexing"
    const val PAYMENT = "/payments/payment"
    const val AMEND_PAYMENT = "/payments/payment/amend"
    const val NEW_FLOW_PAYMENT = "/payments/v2/payment"
    const val NEW_FLOW_AMEND_PAYMENT = "/payments/v2/payment/amend"
    const val PAYMENT_STATUS = "/payments/payment/status/{token}"
    const val NEW_PAYMENT_STATUS = "/payments/v2/payment/status/{token}"
    const val PAYMENT_PAGE = "/payments/page/{token}"
    const val ADD_PAYMENT_CARD = "/payments/cards/add"
    const val ADR_PREFERENCE = "/api/{transactionNumber}"
    const val MELRI_BEX_OPT_IN = "/api/melri-bex/opt-in"
    const val INITIATE_DORRA_DEX = "/api/dorra-dex/initiate"
    const val EDIT_DORRA_DEX = "/api/dorra-dex/edit"
    const val CANCEL_DIGITAL_FLEXING = "/api/dorra-dex/cancel"
    const val COMPLETE_DORRA_DEX = "/api/dorra-dex/complete"
    const val DORRA_DEX_FORM = "/web/passenger-assistance/form/{token}"
    const val ASSISTANCE_DETAILS = "/api/assistance-details"
    /** Address search; with a container id it lists that container's addresses (the app's EndpointProvider). */
    const val ADDRESS_SEARCH = "/api/address-lookup/search"
    const val ADDRESS_DETAILS = "/api/address-lookup/details"
    const val ADDRESS_EXPAND = "/api/address-lookup/expand"

    // Ticket import, account, loyalty
    const val PELRA_REX_VIA_BARCODE = "/api/pelra-rex/barcode"
    const val BARCODE_DETAILS = "/api/pelra-rex/barcode-details"
    const val POST_CTR = "/api/pelra-rex/ctr"
    const val CTR_DETAILS = "/api/pelra-rex/ctr/details"
    const val PELRA_REX_CONFIRM = "/api/pelra-rex/confirm"
    const val PELRA_REX_UTN_CTR = "/api/pelra-rex/utn-ctr"
    const val PELRA_REX_JOURNEY_SEARCH = "/api/pelra-rex/journey-search"
    const val EMAIL_VALIDATION = "/api/validation/email"
    const val MOBILE_VALIDATION = "/api/validation/mobile"
    const val LOYALTY_CREDIT = "/api/loyalty/credit"
    const val DONATE_LOYALTY_CREDIT = "/api/loyalty/donate/{charityId}"
    const val LOYALTY_OPT_IN = "/api/loyalty/opt-in"
    const val LOYALTY_REWARD = "/api/loyalty/reward"
    const val COMPETITION_ENTRY = "/api/loyalty/competition-entry"

    // Web pages (WebBaseUrl, base/web): the pages of this backend, then a plain page for any other.
    const val RESTRICTION_PAGE = "/web/restrictions/{code}"
    const val CHARITY_PAGE = "/web/charities/{code}"
    const val CHARITY_LOGO = "/web/charities/{code}/logo.png"
    const val WEB_PAGE = "/web/{path...}"
}
