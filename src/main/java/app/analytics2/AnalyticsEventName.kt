package app.analytics2

import app.network.NetworkRequestFailureReason

/**
 * Names used in analytics and logs for failure reason codes and sign-in methods, plus two helpers
 * that compiled-form callers use.
 */
object AnalyticsEventName {

    const val HTTP_NOT_MODIFIED = NetworkRequestFailureReason.NOT_MODIFIED

    fun nameOf(reason: Int): String = NetworkRequestFailureReason.nameOf(reason)

    /**
     * For log lines: the name and the code, e.g. "NOT_MODIFIED (7)".
     */
    fun describe(reason: Int): String = "${nameOf(reason)} ($reason)"

    /**
     * The method name for a sign-in method id (see [SignInMethod]); an unknown id counts as email.
     */
    fun fromSignInMethodId(id: Int): String =
        (SignInMethod.values().firstOrNull { it.id == id } ?: SignInMethod.EMAIL).getValue()

    /**
     * One step of a generated hashCode: (value + accumulated) * multiplier.
     */
    fun combineHash(value: Int, accumulated: Int, multiplier: Int): Int = (value + accumulated) * multiplier

    fun appendAndBuild(builder: StringBuilder, value: Int, suffix: String): String =
        builder.append(value).append(suffix).toString()

    /**
     * Sign-in methods with their ids: Google 1, Facebook 2, Apple 3, email and password 4.
     */
    enum class SignInMethod(val id: Int, private val value: String) {
        GOOGLE(1, "google"),
        FACEBOOK(2, "facebook"),
        APPLE(3, "apple"),
        EMAIL(4, "email");

        fun getValue(): String = value
    }
}

fun Int.toReasonName(): String = AnalyticsEventName.nameOf(this)

fun Int.toLogMessage(): String = AnalyticsEventName.describe(this)

fun Int.toAnalyticsEventName(): String = AnalyticsEventName.fromSignInMethodId(this)

fun analyticsValueOf(signInMethodId: Int): String = AnalyticsEventName.fromSignInMethodId(signInMethodId)

/**
 * Failure reason codes under the names some presenters compare with.
 */
object FailureReason {
    const val OFFLINE = NetworkRequestFailureReason.DEVICE_OFFLINE
    const val SERVICE_UNAVAILABLE = NetworkRequestFailureReason.SERVER_ERROR
}

object ErrorType {
    const val NetworkError = NetworkRequestFailureReason.DEVICE_OFFLINE
    const val ServerTimeout = NetworkRequestFailureReason.SERVER_ERROR
}

/**
 * The attestation failures a login can end with.
 */
object ErrorReasonNames {
    const val ERROR_REASON_CLIENT_ATTESTATION_ERROR = NetworkRequestFailureReason.DEVICE_ATTESTATION_FAILED
    const val ERROR_REASON_INVALID_TOKEN = NetworkRequestFailureReason.ATTESTATION_TOKEN_VALIDATION_FAILED
}

/**
 * Entry points arrive as the ScreenName's text; anything unknown is [ScreenName.Unknown].
 */
object Lookup {
    fun fromValue(value: String?): ScreenName = ScreenName.fromValue(value) ?: ScreenName.Unknown
}
