/*
 * Function object that closes the presenter's view when invoked and does nothing else.
 */
package app.tellenex

class ImageImportCloseAction(
    val page: TicketImageImportPresenter
) : () -> Unit {

    override fun invoke() {
        page.view.close()
    }
}
