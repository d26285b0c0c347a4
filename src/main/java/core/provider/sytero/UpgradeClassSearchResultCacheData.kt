package core.provider.sytero

import core.model.sytero.SyteRoResponse
import kotlinx.serialization.Serializable

/**
 * Upgrade Class Search Result for caching purpose
 */
@Serializable
data class UpgradeClassSearchResultCacheData(
    val syteRoResponse: SyteRoResponse,
    val journeyId: String?,
    val fareSignature: String?,
    val timeFetched: Double,
)
