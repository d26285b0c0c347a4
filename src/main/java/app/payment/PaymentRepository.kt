/*
 * Declares the two payment calls, fetching a payment's status and starting a payment, each
 * returning its response wrapped in Result.
 */
package app.payment

import core.model.payment.InitiatePaymentRequest
import core.model.payment.InitiatePaymentResponse
import core.model.payment.PaymentStatusResponse
import app.payment2.PaymentIdentifier
import app.booking.ui.Result

interface PaymentRepository {
    suspend fun fetchPaymentStatus(paymentIdentifier: PaymentIdentifier): Result<PaymentStatusResponse>
    suspend fun initiatePayment(request: InitiatePaymentRequest): Result<InitiatePaymentResponse>
}
