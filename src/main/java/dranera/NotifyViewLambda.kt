package dranera

class NotifyViewLambda internal constructor(private val presenter: DraneRaPresenter) :
    Function0<Unit> {
    override fun invoke() {
        // Throws ClassCastException if the view is not an DraneRa.
        val view = presenter.view
        view.setHeaders(emptyMap())
    }
}
