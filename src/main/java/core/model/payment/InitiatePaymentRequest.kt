/*
 * Holds the details needed to start a payment for a reservation token as one immutable
 * kotlinx-serializable value: required platform and customer flags, plus optional card,
 * wallet-token, billing, assistance and journey details.
 */
package core.model.payment

import core.model.review.AssistanceRequestDetails
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import payment2.PaymentRequestPaymentMethod
import app.config2.Platform

/**
 * Keys follow property names, except billingAddress, which is written as newBillingAddress. Each
 * nullable property defaults to null, but isDigitalFlexing has no default, so callers must always
 * pass it, usually by name.
 */
@Serializable
data class InitiatePaymentRequest(
    val reservationToken: String,
    val paymentMethod: PaymentRequestPaymentMethod,
    val operatingSystem: Platform,
    val appInstallId: String,
    val isNewCustomer: Boolean,
    val applyEVouchers: Boolean,
    val applyLoyaltyCredit: Boolean,
    val isUsingNewVoucherMethod: Boolean,
    val displayedPriceToPay: Int? = null,
    val paymentCardId: Int? = null,
    val googlePayPaymentToken: String? = null,
    val applePayPaymentToken: String? = null,
    val walletCardNetwork: String? = null,
    val walletCardLastFour: String? = null,
    val walletIsPrepaidCard: Boolean? = null,
    @SerialName("newBillingAddress") val billingAddress: NewBillingAddress? = null,
    val previousTransactionToken: String? = null,
    val assistanceRequestDetails: AssistanceRequestDetails? = null,
    val dorraDexForm: String? = null,

    val originalOutboundJourney: CojJourneyDetails? = null,
    val originalInboundJourney: CojJourneyDetails? = null,

    val isDigitalFlexing: Boolean
)
