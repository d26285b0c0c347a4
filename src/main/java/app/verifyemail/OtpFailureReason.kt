package app.verifyemail

import app.network.NetworkRequestFailureReason

/**
 * The login failure reasons (Result.Failure.reason) that the verify email screen tells apart.
 */
object OtpFailureReason {
    /** The account's credentials were not accepted. */
    const val AccountError = NetworkRequestFailureReason.UNAUTHORIZED

    const val NetworkError = NetworkRequestFailureReason.DEVICE_OFFLINE
}
