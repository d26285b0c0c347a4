package app.tellenex

import app.presenter.MvpView

/**
 * showError takes no message. Help text arrives separately through showHelpText.
 */
interface GenericShareInstructionsView : MvpView {

    fun showInstructions(content: ThirdPartyAppImportPageContent)
    fun showError()
    fun close()
    fun showHelpText(text: String)
}
