package upsell

/** Told when the customer removes the flexibility just added by the upsell. */
interface FlexiAdvanceUpsellConfirmationDelegate {
    fun onDismiss()
}
