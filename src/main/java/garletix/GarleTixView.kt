/*
 * This is the view contract that GarleTixPresenter drives; hideLoading has a default body that
 * just calls hideLoading3.
 */
package garletix

import app.presenter.MvpView

interface GarleTixView : MvpView {
	fun showTitleAndMessage(title: String, message: String)

	fun showInvalidCtrError(message: String)

	fun showImportError()

	fun showImportedTickets()

	fun onCloseRequested()

	fun close()

	fun hideLoading() = hideLoading3()
}
