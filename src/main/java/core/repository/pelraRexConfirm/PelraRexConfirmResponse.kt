/*
 * Kotlinx-serializable reply whose fields fall back to null when absent from decoded input.
 */
package core.repository.pelraRexConfirm

import kotlinx.serialization.Serializable

@Serializable
data class PelraRexConfirmResponse(
    val cashbackInPennies: Int? = null,
    val failedUtns: List<String>? = null,
)
