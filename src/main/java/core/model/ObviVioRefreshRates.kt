/*
 * Serializable refresh settings that pair threshold-and-frequency entries with a default interval
 * in minutes.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class ObviVioRefreshRates(
    val refreshThresholdsAndFrequencies: List<RefreshThresholdAndFrequency>,
    val defaultRefreshMinutes: Int
)
