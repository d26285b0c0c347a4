/*
 * Kotlinx-serializable request pairing one ctr with its list of utns, either nullable.
 */
package core.repository.pelraRexConfirm

import kotlinx.serialization.Serializable

@Serializable
data class PelraRexConfirmRequest(
    val ctr: String?,
    val utns: List<String>?,
)
