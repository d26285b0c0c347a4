/*
 * Function object holding a presenter and an image list. When invoked, it first shows a generic
 * error with config-supplied title and message, then resubmits the same images through
 * onImagesReady.
 */
package app.tellenex

class ImageImportRetryAction(
    val page: TicketImageImportPresenter,
    val images: List<String>
) : () -> Unit {

    override fun invoke() {
        page.view.showGenericError(
            title = page.config.getGenericErrorTitle(),
            message = page.config.getGenericErrorMessage(),
            false
        )
        page.onImagesReady(images)
    }
}
