package core.model

import kotlinx.serialization.Serializable

/** Texts shown on the explore-deals screens. */
@Serializable
data class ExploreDealsMessages(
    val priceAlertMessage: String
)
