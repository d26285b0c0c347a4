/*
 * Enumerates the states an order can report, from awaiting payment through completion and several
 * failure outcomes.
 */
package payment2

enum class OrderStatus {
    Completed,
    AwaitingPayment,
    OrderInProgress,
    FulfilmentInProgress,
    PaymentRejected,
    UnexpectedPaymentProviderError,
    FulfilmentFailed,
    UnexpectedError,
    HeldForReview,
    OrderFailed,
    TransactionNotFoundOrNotOwnedByCustomer,
}
