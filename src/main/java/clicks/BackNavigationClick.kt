package clicks

import co.uk.peldemex.screen.shared.BaseDateTimeSelectionV2Activity

/**
 * Leaves the date and time screen from the toolbar's navigation button.
 */
class BackNavigationClick(private val activity: BaseDateTimeSelectionV2Activity) : () -> Unit {
    override fun invoke() {
        activity.close()
    }
}
