/*
 * Kotlinx-serializable health-check reply whose only field holds a Features value.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class HealthCheckResponse(val features: Features)
