/*
 * Holds how an order is delivered; only fulfilmentType is required when decoding, the other fields
 * default to null.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class Fulfilment(

    val collectionReference: String? = null,
    val fulfilmentType: FulfilmentType,
    val fulfilmentBenefitsDescription: String? = null
)
