/*
 * Serializable holder whose only property is a review screen title.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class PelraRexReviewScreen(
    val title: String,
)
