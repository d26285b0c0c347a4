package core.screen.account

import app.network.NetworkRequestFailureReason

/**
 * What went wrong with a registration, as the create-account form handles it.
 */
object ServiceErrorCodes {
    object Error {
        /** No answer from the service (offline): the user may retry. */
        const val UNKNOWN = 0
        /** Any other failure: a generic error is shown. */
        const val OTHER = -1

        object AccountRegistration {
            const val EMAIL_ALREADY_EXISTS = 1
            const val MOBILE_NUMBER_ALREADY_EXISTS = 2
            const val MOBILE_NUMBER_INVALID_FORMAT = 3
            const val NEEDS_VERIFICATION = 4
        }
    }
}

/**
 * Reads the registration error from a failure's reason code: a conflict not about the email is
 * about the mobile number, the other unique field.
 */
fun getErrorCode(reason: Int): Int = when (reason) {
    NetworkRequestFailureReason.DEVICE_OFFLINE -> ServiceErrorCodes.Error.UNKNOWN
    NetworkRequestFailureReason.EMAIL_ALREADY_REGISTERED,
    NetworkRequestFailureReason.EMAIL_ALREADY_REGISTERED_WITH_SSO,
    NetworkRequestFailureReason.EMAIL_ALREADY_REGISTERED_WITH_PASSWORD ->
        ServiceErrorCodes.Error.AccountRegistration.EMAIL_ALREADY_EXISTS
    NetworkRequestFailureReason.CONFLICT -> ServiceErrorCodes.Error.AccountRegistration.MOBILE_NUMBER_ALREADY_EXISTS
    NetworkRequestFailureReason.EMAIL_VERIFICATION_NEEDED -> ServiceErrorCodes.Error.AccountRegistration.NEEDS_VERIFICATION
    else -> ServiceErrorCodes.Error.OTHER
}
