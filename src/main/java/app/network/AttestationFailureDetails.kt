/*
 * A Throwable that carries an attestation failure reason and a platform that is always Android.
 * Equality, hash and text are built from those two fields, so two instances with the same reason
 * compare equal.
 */
package app.network

import app.config2.Platform

class AttestationFailureDetails(
    val failureReason: AttestationFailureReason
) : Throwable() {
    val platform: Platform = Platform.Android

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttestationFailureDetails) return false

        if (failureReason != other.failureReason) return false
        if (platform != other.platform) return false

        return true
    }

    override fun hashCode(): Int {
        var result = failureReason.hashCode()
        result = 31 * result + platform.hashCode()
        return result
    }

    override fun toString(): String {
        return "AttestationFailureDetails(failureReason=$failureReason, platform=$platform)"
    }
}
