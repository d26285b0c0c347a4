/*
 * Holds the data returned when a payment is initiated, serialized with kotlinx.serialization.
 */
package core.model.payment

import kotlinx.serialization.Serializable

/**
 * The four nullable fields default to null, so decoded input may omit them.
 */
@Serializable
data class InitiatePaymentResponse(
    val cbeTransactionNumber: String,
    val webviewToOpen: String? = null,
    val transactionToken: String,
    val cmsTransactionId: String? = null,
    val paymentSessionToken: String? = null,
    val pollToken: String? =null
)
