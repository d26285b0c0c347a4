/*
 * Operations the initial modal presenter drives: show details, open import, dismiss.
 */
package app.aldadex

import app.presenter.MvpView

interface PelraRexInitialModalView : MvpView {
    fun showInitialModal(screenDetails: PelraRexInitialModalPageDetails)
    fun navigateToImport()
    fun dismiss()
}
