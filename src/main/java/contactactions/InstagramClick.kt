package contactactions

import app.contact.ContactPresenterBase

/**
 * Lets a tap on the Instagram channel be passed as a no-argument callback.
 */
class InstagramClick(private val presenter: ContactPresenterBase) : () -> Unit {
    override fun invoke() {
        presenter.onInstagramTapped()
    }
}
