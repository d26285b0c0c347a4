package payment2

/**
 * Kinds of [app.payment2.PaymentIdentifier.type]: EXISTING is the CMS transaction id of an
 * in-app payment (old status endpoint), NEW the poll token of the payment page flow (v2 status
 * endpoint).
 */
object PaymentIdentifierType {
    const val EXISTING: Int = 1
    const val NEW: Int = 2
}
