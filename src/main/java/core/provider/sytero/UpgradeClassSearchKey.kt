package core.provider.sytero

import kotlinx.serialization.Serializable

/**
 * Upgrade Class search key
 */
@Serializable
data class UpgradeClassSearchKey(
    val transactionNumber: String,
    val journeyNumber: Int
)
