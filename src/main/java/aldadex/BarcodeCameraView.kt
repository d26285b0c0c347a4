/*
 * Lists the display calls the barcode camera presenter makes: show a scanned code or the loading
 * state.
 */
package aldadex

import app.presenter.MvpView

interface BarcodeCameraView : MvpView {

    fun showScannedBarcode(barcode: String)

    fun showLoading()
}
