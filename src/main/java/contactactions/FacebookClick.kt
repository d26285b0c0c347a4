package contactactions

import app.contact.ContactPresenterBase

/**
 * Lets a tap on the Facebook channel be passed as a no-argument callback.
 */
class FacebookClick(private val presenter: ContactPresenterBase) : () -> Unit {
    override fun invoke() {
        presenter.onFacebookTapped()
    }
}
