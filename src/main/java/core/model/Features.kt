package core.model

import kotlinx.serialization.Serializable

/** Service state reported by the health check. */
@Serializable
data class Features(
    val shutdownNewRetailSessions: Boolean = false,
    val maintenanceMessage: String? = null
)
