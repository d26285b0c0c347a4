/*
 * Lists the display calls the paper ticket presenter makes: page content, loading, help and
 * success.
 */
package aldadex

import app.presenter.MvpView

interface PaperPelraRexView : MvpView {

    fun showLoading()

    fun showHelp()

    fun showPaperTicketPage(content: PaperPelraRexPage)

    fun showSuccess()
}
