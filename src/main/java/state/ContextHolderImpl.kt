/*
 * Holds the offer handed between screens. target can be written only through setTarget, item
 * directly, and clear sets both back to null.
 */
package state

import app.offers.CmsDisplayOffer
import app.offers.ModalDisplayOffer

class ContextHolderImpl : ContextHolder {
    private var offer: ModalDisplayOffer? = null

    override val target: ModalDisplayOffer? get() = offer

    override var item: CmsDisplayOffer? = null

    fun setTarget(offer: ModalDisplayOffer) {
        this.offer = offer
    }

    override fun clear() {
        offer = null
        item = null
    }
}
