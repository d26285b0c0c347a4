/*
 * Serializable holder for an optional outbound and inbound signature, each defaulting to null.
 */
package core.model.pelraRex

import kotlinx.serialization.Serializable

@Serializable
data class JourneySignatures(
  val outboundSignature: String? = null,
  val inboundSignature: String? = null
)
