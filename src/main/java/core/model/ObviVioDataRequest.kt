/*
 * Serializable request holding a list of journey ID strings; nothing here rejects an empty list.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class ObviVioDataRequest(
    val journeyIds: List<String>,
)
