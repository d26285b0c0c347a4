package app.zenmenex

/**
 * Retry action of the search error alert: submits the form again.
 */
internal class SubmitFormAction(private val presenter: PelraRexJourneySearchPresenterBase) : () -> Unit {
    override fun invoke() = presenter.submitForm()
}

/**
 * Retry action of the offline alert: submits the form again.
 */
internal class SubmitFormReference(private val presenter: PelraRexJourneySearchPresenterBase) : () -> Unit {
    override fun invoke() = presenter.submitForm()
}

/**
 * Leaves the screen once the alert about missing ticket data is dismissed.
 */
internal class PresenterViewCallback(private val presenter: PelraRexJourneySearchPresenterBase) : () -> Unit {
    override fun invoke() = presenter.view.navigateBack()
}
