/*
 * The three kinds of action a payment error can carry.
 */
package app.payment2

enum class PaymentErrorAction { WAIT, RETRY, CONTACT_LNER }
