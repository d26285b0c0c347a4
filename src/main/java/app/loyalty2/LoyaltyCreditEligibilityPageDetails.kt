package app.loyalty2

/**
 * Details required for interacting with the loyalty spending learn more screen when showing the
 * loyalty credit eligibility content
 */
data class LoyaltyCreditEligibilityPageDetails(
    val introMessage: String,
    val eligibilityRequirements: List<String>,
)
