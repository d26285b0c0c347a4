/*
 * Screen calls to show an import result, scanner, progress or error.
 */
package app.tellenex

import app.presenter.MvpView

interface PelraRexView : MvpView {
    fun showImportResult(response: DeviceWalletImportPageContent)

    fun showBarcodeScanner()

    fun showProgress()
    fun showError(message: String)

}
