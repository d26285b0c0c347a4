package app.journey.ineligible

/**
 * What the change-of-journey screen shows when a journey cannot be changed: the explanation, a
 * button with its link, and numbered steps.
 */
data class ChangeOfJourneyIneligibleScreen(
    val title: String,
    val buttonText: String,
    val buttonUrl: String,
    val steps: List<IneligibleJourneyStep>,
)

/** One numbered step; its message may hold HTML links. */
data class IneligibleJourneyStep(
    val title: String,
    val message: String,
)
