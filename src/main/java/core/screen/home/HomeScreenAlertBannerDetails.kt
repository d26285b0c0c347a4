package core.screen.home

/**
 * Holds the text for the home alert banner and whether its button shows an icon.
 */
data class HomeScreenAlertBannerDetails(
    val title: String,
    val message: String,
    val linkText: String,
    val buttonText: String,
    val shouldDisplayButtonIcon: Boolean
)
