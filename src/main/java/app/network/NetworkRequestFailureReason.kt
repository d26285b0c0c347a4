/*
 * Gives each way a request can fail a fixed Int code, from 1 to 20 with no gaps. It also maps a
 * code back to its constant's name through a parallel array.
 */
package app.network

/**
 * The reason codes a failed request carries in Result.Failure.reason.
 */
object NetworkRequestFailureReason {
    /**
     * Codes start at 1 and rise by one with no gaps; nameOf depends on that.
     */
    const val DEVICE_OFFLINE = 1
    const val UNAUTHORIZED = 2
    const val FORBIDDEN = 3
    const val BAD_RESPONSE = 4
    const val NOT_FOUND = 5
    const val CONFLICT = 6
    const val NOT_MODIFIED = 7
    const val SERVER_ERROR = 8
    const val ACCOUNT_LOCKED = 9
    const val SESSION_EXPIRED = 10
    const val EMAIL_VERIFICATION_NEEDED = 11
    const val EMAIL_ALREADY_REGISTERED = 12
    const val EMAIL_ALREADY_REGISTERED_WITH_SSO = 13
    const val EMAIL_ALREADY_REGISTERED_WITH_PASSWORD = 14
    const val DEVICE_ATTESTATION_FAILED = 15
    const val ATTESTATION_TOKEN_VALIDATION_FAILED = 16
    const val COROUTINE_CANCELLED = 17
    const val PARSE_ERROR = 18
    const val ILLEGAL_STATE = 19
    const val CAPTCHA_REQUIRED = 20

    /**
     * Kept in code order, so code n sits at index n - 1, and a new constant's name must go in at
     * the matching place. Code 20 reads index 19, CAPTCHA_REQUIRED; 0 or 21 falls outside the
     * array and gives UNKNOWN_0 or UNKNOWN_21.
     */
    private val names = arrayOf(
        "DEVICE_OFFLINE", "UNAUTHORIZED", "FORBIDDEN", "BAD_RESPONSE", "NOT_FOUND", "CONFLICT",
        "NOT_MODIFIED", "SERVER_ERROR", "ACCOUNT_LOCKED", "SESSION_EXPIRED", "EMAIL_VERIFICATION_NEEDED",
        "EMAIL_ALREADY_REGISTERED", "EMAIL_ALREADY_REGISTERED_WITH_SSO", "EMAIL_ALREADY_REGISTERED_WITH_PASSWORD",
        "DEVICE_ATTESTATION_FAILED", "ATTESTATION_TOKEN_VALIDATION_FAILED", "COROUTINE_CANCELLED",
        "PARSE_ERROR", "ILLEGAL_STATE", "CAPTCHA_REQUIRED",
    )

    /**
     * The constant's name, e.g. 7 gives "NOT_MODIFIED"; an unknown code gives "UNKNOWN_<code>".
     */
    fun nameOf(reason: Int): String = names.getOrNull(reason - 1) ?: "UNKNOWN_$reason"
}
