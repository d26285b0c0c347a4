package analytics

import app.network.NetworkRequestFailureReason

/**
 * Failure reason codes (Result.Failure.reason) under the names the journeys screen compares with.
 */
object RequestFailureType {
    const val NO_CONNECTION = NetworkRequestFailureReason.DEVICE_OFFLINE
    const val UNAUTHORISED = NetworkRequestFailureReason.UNAUTHORIZED
}
