/*
 * Two offer block kinds, serialized through OfferTypeSerializer instead of default enum naming.
 */
package core.model.offers

import app.offers.OfferTypeSerializer
import kotlinx.serialization.Serializable

@Serializable(with = OfferTypeSerializer::class)
enum class OfferType {
    SimpleOfferBlock,
    ModalOfferBlock
}
