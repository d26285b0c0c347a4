package core.screen.deals

import app.network.NetworkRequestFailureReason

/** Failure reason codes (Result.Failure.reason) under the names the deals presenters compare with. */
object ErrorReason {
    const val ERROR_REASON_OFFLINE = NetworkRequestFailureReason.DEVICE_OFFLINE
    const val ERROR_REASON_SERVICE_UNAVAILABLE = NetworkRequestFailureReason.SERVER_ERROR
    const val ERROR_REASON_MISC = NetworkRequestFailureReason.BAD_RESPONSE
}
