/*
 * Lists the display calls the CCST import presenter makes: page content, loading, help and
 * success.
 */
package aldadex

import app.presenter.MvpView

interface CcstImportView : MvpView {

    fun showLoading()

    fun showHelp()

    fun showSuccess()

    fun showCcstPage(content: CcstImportPageContent)
}
