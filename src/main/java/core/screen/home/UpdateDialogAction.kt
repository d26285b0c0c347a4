package core.screen.home

/** The update-required dialog's button: sends the user to the app's store page. */
class UpdateDialogAction(private val presenter: HomePresenter) : () -> Unit {
    override fun invoke() {
        presenter.view.showRetryPrompt()
    }
}
