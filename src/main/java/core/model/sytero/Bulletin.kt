package core.model.sytero

import kotlinx.serialization.Serializable

/**
 * A service notice on a journey of the fare search. Severity is a priority code such as "P0"
 * (highest) or "P1"; any field may be missing.
 */
@Serializable
data class Bulletin(
    val title: String? = null,
    val description: String? = null,
    val severity: String? = null,
)
