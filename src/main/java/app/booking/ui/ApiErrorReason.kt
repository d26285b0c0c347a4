package app.booking.ui

import app.network.NetworkRequestFailureReason

/**
 * The failures of the booking and customer APIs that callers tell apart, as the reason codes of
 * [Result.Failure.reason].
 */
object ApiErrorReason {
    /** The session is not signed in (HTTP 401). */
    const val AUTHENTICATION_REQUIRED = NetworkRequestFailureReason.UNAUTHORIZED

    /** The reservation could not be made as asked, e.g. the fare needs paying more (HTTP 409). */
    const val INSUFFICIENT_BALANCE = NetworkRequestFailureReason.CONFLICT

    /** The server failed without saying why (HTTP 5xx). */
    const val UNKNOWN_ERROR = NetworkRequestFailureReason.SERVER_ERROR

    /** The customer account holds no saved assistance preferences (HTTP 404). */
    const val CUSTMGMT_NO_PREFS = NetworkRequestFailureReason.NOT_FOUND
}
