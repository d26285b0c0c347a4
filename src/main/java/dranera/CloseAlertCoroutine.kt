/*
 * Its run method only sends the presenter's view back through navigateBack.
 */
package dranera

final class CloseAlertCoroutine internal constructor(private val presenter: DraneRaPresenter) {
    fun run() {
        presenter.view.navigateBack()
    }
}
