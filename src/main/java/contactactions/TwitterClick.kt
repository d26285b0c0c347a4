package contactactions

import app.contact.ContactPresenterBase

/**
 * Lets a tap on the Twitter channel be passed as a no-argument callback.
 */
class TwitterClick(private val presenter: ContactPresenterBase) : () -> Unit {
    override fun invoke() {
        presenter.onTwitterTapped()
    }
}
