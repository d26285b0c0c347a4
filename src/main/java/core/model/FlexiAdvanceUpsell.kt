/*
 * Bundles three text blocks into one kotlinx-serializable value, each encoded through the nested
 * block type's own serializer.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class FlexiAdvanceUpsell(
    val flexiAdvanceUpsellLNEROnly: FlexiAdvanceUpsellTOCBlock,
    val flexiAdvanceUpsellLNERAndOtherTOC: FlexiAdvanceUpsellTOCBlock,
    val flexiAdvanceUpsellOtherTOCOnly: FlexiAdvanceUpsellTOCBlock
)
