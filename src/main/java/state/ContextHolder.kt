package state

import app.offers.CmsDisplayOffer
import app.offers.ModalDisplayOffer

/** The offer one screen hands to the loyalty treat screen: a treat to show, or the offer to show as an error. */
interface ContextHolder {
    val target: ModalDisplayOffer?
    val item: CmsDisplayOffer?

    fun clear()
}
