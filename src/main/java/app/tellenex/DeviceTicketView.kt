/*
 * Contract that PelraRexOptionsPresenter drives: it reads the two device-wallet strings to label
 * an option, renders the list through showOptions and navigates through the show and close calls.
 */
package app.tellenex

import app.booking.ui.PelraRexOptionContent
import app.presenter.MvpView

interface DeviceTicketView : MvpView {

    val deviceWalletTitle: String
    val deviceWalletDescription: String

    fun close()

    fun showFileUpload()

    fun showCollectionReference()

    fun showDeviceWallet()

    fun showThirdPartyApp()

    fun showOptions(options: List<PelraRexOptionContent>)
}
