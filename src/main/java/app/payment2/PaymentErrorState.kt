/*
 * Gets and sets a payment error's message and action; getters are nullable.
 */
package app.payment2

interface PaymentErrorState {
    fun setMessage(value: String)
    fun setAction(value: PaymentErrorAction)
    fun getMessage(): String?
    fun getAction(): PaymentErrorAction?
}
