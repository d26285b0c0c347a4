/*
 * Serializable request carrying a PelraRexCtr and a list of PelraRexEticket in sytano; both
 * default to null, so either may be omitted.
 */
package core.repository.pelraRexConfirm

import kotlinx.serialization.Serializable

@Serializable
data class PelraRexUtnCtrRequest(
    val ctr: PelraRexCtr? = null,
    val sytano: List<PelraRexEticket>? = null
)
