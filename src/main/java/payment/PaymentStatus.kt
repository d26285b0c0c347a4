package payment

/** Where the review screen's payment start stands when the confirm button is tapped. */
enum class PaymentStatus {
    /** A payment of this booking is already under way. */
    Loading,

    /** The last payment attempt failed. */
    Error,
}
