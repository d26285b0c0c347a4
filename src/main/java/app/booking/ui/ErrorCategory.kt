package app.booking.ui

import app.network.NetworkRequestFailureReason

/**
 * Failure reason codes (Result.Failure.reason) under the names the account screens compare with.
 */
object ErrorCategory {
    const val NetworkError = NetworkRequestFailureReason.DEVICE_OFFLINE
}
