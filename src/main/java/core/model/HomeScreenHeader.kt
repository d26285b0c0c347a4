/*
 * Serializable value carrying one required image string for a home-screen header.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
public data class HomeScreenHeader(
    val image: String,
)
