package app.loyalty2

/**
 * Details required for interacting with the join loyalty screen
 */
data class JoinLoyaltyPageDetails(
    val title: String,
    val subtitle: String,
    val bodyIntro: String,
    val joiningVoucherAmount: String,
    val joiningVoucherDescription: String,
    val creditAmount: String,
    val creditDescription: String,
    val perksDescription: String,
    val joinButtonText: String,
    val joinLaterText: String,
    val backgroundImage: String,
)
