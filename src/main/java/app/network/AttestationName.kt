package app.network

/**
 * The attestation service named by an [AuthSessionHandler] state: 1 SafetyNet, 2 PlayIntegrity,
 * 3 DeviceCheck (the keys of the attestations payload).
 */
fun toAttestationName(state: Int): String = when (state) {
    1 -> "SafetyNet"
    2 -> "PlayIntegrity"
    3 -> "DeviceCheck"
    else -> "Unknown"
}
