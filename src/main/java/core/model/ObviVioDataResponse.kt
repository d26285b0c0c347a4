/*
 * Serializable result pairing an id and status with data that defaults to null.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class ObviVioDataResponse(
    val obviVioId: String,
    val status: ObviVioDataStatus,
    val data: ObviVioDataResponseData? = null,
)
