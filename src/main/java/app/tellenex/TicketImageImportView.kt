/*
 * View contract for image import: close, toggle loading, open the picker, show success or show
 * retry.
 */
package app.tellenex

import app.presenter.MvpView

interface TicketImageImportView : MvpView {

    fun close()
    fun setLoading(visible: Boolean)
    fun showImagePicker()
    fun showSuccess()
    fun showRetry()
}
