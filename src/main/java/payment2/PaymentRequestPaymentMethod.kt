/*
 * Enumerates the payment methods a payment request can specify.
 */
package payment2

enum class PaymentRequestPaymentMethod {
    NewCard,
    SavedCard,
    PayPal,
    Voucher,
    ZeroPayment,
    GooglePay,
    ApplePay,
}
