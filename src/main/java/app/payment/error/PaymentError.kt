/*
 * Payment error value with a nullable code and a required message and message body.
 */
package app.payment.error

data class PaymentError(val code: String?, val message: String, val messageBody: String)
