/*
 * Function object that tells the presenter's view to show success when invoked.
 */
package app.tellenex

class ImageImportDoneAction(
    val page: TicketImageImportPresenter
) : () -> Unit {

    override fun invoke() {
        page.view.showSuccess()
    }
}
