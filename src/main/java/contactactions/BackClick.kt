package contactactions

import co.uk.peldemex.screen.help.contactus.ContactUsActivity

/**
 * Leaves the contact us screen from the toolbar's navigation button.
 */
class BackClick(private val activity: ContactUsActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
