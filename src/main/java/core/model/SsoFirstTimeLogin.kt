/*
 * Holds a first-login banner title and one message per sign-in provider.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any key is absent.
 */
@Serializable
data class SsoFirstTimeLogin(
    val bannerTitle: String,
    val bannerMessageGoogle: String,
    val bannerMessageApple: String,
    val bannerMessageFacebook: String,
)
