/*
 * Keeps the latest payment error message and action in memory; both read as null until set, and
 * each later set overwrites.
 */
package app.payment2

class PaymentErrorStateImpl : PaymentErrorState {
    private var action: PaymentErrorAction? = null
    private var message: String? = null
    override fun setMessage(value: String) {
        message = value
    }
    override fun setAction(value: PaymentErrorAction) {
        action = value
    }
    override fun getMessage(): String? = message
    override fun getAction(): PaymentErrorAction? = action
}
