/*
 * Serializable wrapper for one transaction number; decoding fails if that field is absent.
 */
package core.repository.pelraRexConfirm

import kotlinx.serialization.Serializable

@Serializable
data class PelraRexUtnCtrResponse(
    val transactionNumber: String,
)
