package app.common

/** Attestation failure outcomes, handed to the failure callback as their reason codes. */
object Outcomes {
    fun of(reason: Int): Int = reason
}
