/*
 * Carries a service status banner's text and integer colour as a kotlinx-serializable value.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class ServiceIndicatorBanner(

        val serviceDescription: String,

        val serviceDisruptions: List<String>,

        val serviceStatusColour: Int

)
