/*
 * Holds a single charity code that kotlinx.serialization turns into a request body.
 */
package core.repository.loyalty

import kotlinx.serialization.Serializable

@Serializable
data class DonateLoyaltyCreditRequestBody(
    val charityCode: String
)
