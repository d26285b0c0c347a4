package app.cache

/**
 * The attestation token the login endpoints ask for, with its expiry in epoch seconds.
 */
data class TramAttestationToken(
    val token: String,
    val expiry: Int,
)
