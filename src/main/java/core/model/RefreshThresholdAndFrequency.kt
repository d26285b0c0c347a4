package core.model

import kotlinx.serialization.Serializable

/**
 * To calculate the refresh frequency.
 */
@Serializable
data class RefreshThresholdAndFrequency(
    val upperBoundHours: Int,
    val refreshMinutes: Int
)
