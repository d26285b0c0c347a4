/*
 * Lets a review presenter's close action run as a no-argument callback.
 */
package app.aldadex

internal class CloseScreenAction(val presenter: PelraRexReviewPresenter) : Function0<Unit> {
    override operator fun invoke() {
        presenter.view.closeScreen()
    }
}
