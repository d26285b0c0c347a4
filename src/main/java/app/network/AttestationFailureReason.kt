package app.network

/**
 * Why a client attestation failed, as an Int code: 1 Play services out of date, 2 integrity
 * failure, 3-5 iOS device check failures, 6 unknown (names in [ConstantNames]).
 */
typealias AttestationFailureReason = Int

fun AttestationFailureReason.toStrictErrorName(): String = ConstantNames.toStrictErrorName(this)
