/*
 * Contract for the promotion being applied: its stored code, name and PIN flag, an authorisation
 * token and a validation type, all reset by clear.
 */
package app.promotions.applying

import core.model.promotions.PromotionRefData

interface ApplyingPromotionState {
    val code: String
    val name: String
    fun getValidationType(): ValidationType?
    fun setValidationType(validationType: ValidationType?)
    fun clear()
    fun isPinRequired(): Boolean
    fun storePromotion(promotion: PromotionRefData)
    fun getAuthorisationToken(): String?
    fun setAuthorisationToken(token: String)
}
