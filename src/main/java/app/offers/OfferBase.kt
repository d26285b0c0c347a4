/*
 * Extends DisplayOffer with abstract getters for a name, an integer offer id and a treatment code.
 */
package app.offers

abstract class OfferBase : DisplayOffer() {
    abstract fun getName(): String?
    abstract fun getOfferId(): Int
    abstract fun getTreatmentCode(): String
}
