package co.uk.peldemex.screen.help

/**
 * This action is invoked when the toolbar's navigation button is pressed.  It leaves the activity.
 */
internal class FinishActivityAction constructor(
    private val activity: DebugScreenActivity
) : () -> Unit {

    /**
     * This is a plain () -> Unit so it can be wrapped by analyticsState.debounce for the toolbar.
     */
    override fun invoke() {
        activity.finish()
    }
}
