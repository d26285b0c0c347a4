/*
 * Four non-null strings with no defaults, so decoding fails when any key is missing.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class FlexiAdvanceUpsellTOCBlock(val title: String, val subtitle: String, val body: String, val ctaText: String)
