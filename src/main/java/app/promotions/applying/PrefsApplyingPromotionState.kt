/*
 * Keeps the promotion being applied in key-value storage as strings: storePromotion writes the
 * name, code and PIN flag, the getters read them back, and clear removes those keys plus the
 * token. The validation type is held only in a field of this instance, so it is not persisted and
 * a new instance starts with null.
 */
package app.promotions.applying

import app.storage.StorageProvider
import app.ticket.TicketException
import core.model.promotions.PromotionRefData

class PrefsApplyingPromotionState(private val storage: StorageProvider): ApplyingPromotionState {

    private var validationType: ValidationType?=null

    /**
     * Reading code before storePromotion, or after clear, throws TicketException; name instead
     * falls back to an empty string.
     */
    override val code: String
        get() = storage.get("APPLYING_PROMOTION_CODE")?: throw TicketException("code", 7)

    override val name: String
        get() = storage.get("APPLYING_PROMOTION_NAME")?: ""

    override fun getAuthorisationToken(): String? {
        return storage.get("APPLYING_PROMOTION_AUTHORISATION_TOKEN")
    }

    override fun setAuthorisationToken(token: String) {
       storage.saveString("APPLYING_PROMOTION_AUTHORISATION_TOKEN", token)
    }

    override fun getValidationType(): ValidationType? {
        return validationType
    }

    override fun setValidationType(validationType: ValidationType?) {
        this.validationType = validationType
    }

    override fun clear() {
        storage.removeKey("APPLYING_PROMOTION_NAME")
        storage.removeKey("APPLYING_PROMOTION_CODE")
        storage.removeKey("APPLYING_PROMOTION_PIN_REQUIRED")
        storage.removeKey("APPLYING_PROMOTION_AUTHORISATION_TOKEN")
        validationType = null
    }

    override fun isPinRequired(): Boolean {
        // Only the exact string "true" counts, so a missing key reads as false.
        return storage.get("APPLYING_PROMOTION_PIN_REQUIRED") == "true"
    }

    override fun storePromotion(promotion: PromotionRefData) {
        storage.saveString("APPLYING_PROMOTION_NAME", promotion.name)
        storage.saveString("APPLYING_PROMOTION_CODE", promotion.code)
        storage.saveString("APPLYING_PROMOTION_PIN_REQUIRED", if (promotion.isPinRequired) "true" else "false")
    }

}
