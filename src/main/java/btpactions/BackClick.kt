package btpactions

import co.uk.peldemex.screen.help.contactbtp.ContactBritishTransportPoliceActivity

/**
 * Leaves the contact British Transport Police screen from the toolbar's navigation button.
 */
class BackClick(private val activity: ContactBritishTransportPoliceActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
