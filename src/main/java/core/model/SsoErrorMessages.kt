/*
 * Carries optional sign-in error texts; null defaults let decoding skip absent keys.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class SsoErrorMessages(
    val missingEmailErrorApple: String? = null,
    val missingEmailErrorFacebook: String? = null,
    val loginFailedChooseAnotherWayToSignIn: String? = null,
)
