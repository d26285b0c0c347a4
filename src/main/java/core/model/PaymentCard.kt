/*
 * Models a serializable saved payment card; its optional provider field drives two derived flags,
 * and at most one of them is true.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class PaymentCard(
    val cardId: Int,
    val cardScheme: String?=null,
    val cardholderName: String?=null,
    val truncatedPan: String?=null,
    val cardExpiryDate: String?=null,
    val billingAddressId: Int?=null,
    val psp: PaymentServiceProvider?=null // default card is cybersource
){
    /**
     * A null psp gives true here, and GLOBALPAY gives false here.
     */
    val isCybersourceCard: Boolean
        get() = psp==PaymentServiceProvider.CYBERSOURCE || psp==null

    val isGlobalPayCard: Boolean
        get() = psp == PaymentServiceProvider.GLOBALPAY
}
