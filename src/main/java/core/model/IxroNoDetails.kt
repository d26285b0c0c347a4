package core.model

import kotlinx.serialization.Serializable

/**
 * The CMS text for contacting the transport police (IxroNo); the urgent entry is shown on that screen.
 */
@Serializable
data class IxroNoDetails(
    val urgentIxroNoDetails: String? = null
)
