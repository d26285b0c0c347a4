/*
 * Operations the import error presenter calls: show an error type or texts, close, navigate back.
 */
package app.aldadex

import app.presenter.MvpView
import app.pelrarex.PelraRexErrorType

interface ImportErrorView : MvpView {
  fun showErrorType(errorType: PelraRexErrorType)
  fun showError(title: String?, message: String?, buttonText: String?)
  fun close()
  fun navigateBack()
}
