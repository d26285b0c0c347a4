package app.callbacks2

/**
 * Helpers and named values for states that the app keeps as plain Int codes rather than enum
 * constants. A code counts from 1 in declaration order, and 0 stands for "none".
 * [categoryOf] and [toIndex] give a code's 0-based position, and [codesFor] lists the codes of a
 * set with the given number of values.
 *
 * Failure reasons (Result.Failure.reason) are such codes: 1 device offline, 2 unauthorized,
 * 3 forbidden, 4 bad response, 5 not found, 6 conflict, 7 not modified, 8 service unavailable,
 * 9 account locked, 10 session expired, 11 email verification needed, 12 email already
 * registered, 13 ... with SSO, 14 ... with password, 15 device attestation failed, 16 attestation
 * token validation failed, 17 cancelled, 18 parse error, 19 illegal state, 20 captcha required.
 */
object DelayCategory {

    fun categoryOf(code: Int): Int = code - 1

    fun toIndex(code: Int): Int = code - 1

    fun codesFor(count: Int): IntArray = IntArray(count) { it + 1 }

    // Positions (categoryOf) of failure reasons.
    const val OFFLINE = 0
    const val NO_CONNECTION = 0
    const val CONNECTIVITY = 0
    const val SERVICE_UNAVAILABLE = 7
    const val SERVICE = 7
    const val CAPTCHA_REQUIRED = 19

    // Positions of the failure reasons a social sign-in can end with.
    const val CONFIRM = 0
    const val WAIT = 1
    const val DISMISS = 3
    const val CHANGE = 4
    const val SELECT = 7
    const val SNOOZE = 10
    const val SKIP = 14
    const val OPTION = 15

    // Failure reason codes.
    const val NO_NETWORK = 1
    const val DELAY_NOT_MODIFIED = 7
    const val PARSE_ERROR = 18
    const val ILLEGAL_STATE = 19

    // Failure reason codes a registration's sign-in can end with.
    const val Ads = 1
    const val Camera = 8
    const val Fallback = 15
    const val CancelOrder = 16

    // Calling-points toggle state codes.
    const val HIDEN = 1
    const val SHOWN = 2
    const val PENDING = 3
    const val ERROR = 4

    // Missed-train ticket type codes: Valid tickets may be used on another train.
    const val Invalid = 1
    const val Valid = 2

    // Live delay status codes: 1 on time, 2 slightly delayed, 3 delayed, 4 unknown, 5 cancelled.
    const val ON_TIME = 1
}
