/*
 * Optional attestation tokens serialized by kotlinx under the capitalized keys given by
 * SerialName; each field defaults to null when absent.
 */
package core.manager.sessions

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AttestationsPayload(
    @SerialName("PlayIntegrity") val playIntegrity: String? = null,
    @SerialName("SafetyNet") val safetyNet: String? = null,
    @SerialName("DeviceCheck") val deviceCheck: String? = null
)
