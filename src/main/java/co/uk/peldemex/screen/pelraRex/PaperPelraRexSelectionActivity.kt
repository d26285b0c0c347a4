/*
 * Shows a screen with two selectable import options whose texts come from the PaperPelraRexPage
 * passed to showPaperTicketPage. Taps on the two option rows, the toolbar arrow and the back key
 * each go through clickGuard to the presenter. The view methods here turn the presenter's calls
 * into screen changes: showHelp opens the barcode scanner, showSuccess opens CcstImportActivity
 * and showLoading closes this screen. The presenter is fetched from appComponent in onCreate,
 * attached with takeView and detached with dropView in onDestroy.
 */
package co.uk.peldemex.screen.pelraRex

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import app.util.appComponent
import aldadex.PaperPelraRexBasePresenter
import aldadex.PaperPelraRexPage
import aldadex.PaperPelraRexView
import uk.co.icectoc.customer.R

class PaperPelraRexSelectionActivity : PelraRexBaseActivity(), PaperPelraRexView {

    /**
     * Assigned in onCreate, and reading it earlier throws. The listeners below read it only when
     * they fire, which happens after onCreate has assigned it.
     */
    lateinit var presenter: PaperPelraRexBasePresenter

    override fun showHelp() {
        navigateTo(
            intent = Intent(this, TicketBarcodeScannerActivity::class.java),
            options = ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
        )
    }

    /**
     * Finishes the activity instead of displaying a progress state, so the screen underneath comes
     * back.
     */
    override fun showLoading() {
        finish()
    }

    override fun showSuccess() {
        navigateTo(
            intent = Intent(this, CcstImportActivity::class.java),
            options = ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
        )
    }

    override fun showPaperTicketPage(paperPelraRexPage: PaperPelraRexPage) {
        findViewById<TextView>(R.id.paperPelraRexOptionsHeader).text =
            paperPelraRexPage.title
        findViewById<TextView>(R.id.paperRollTicketTitle).text =
            paperPelraRexPage.paperRollTicketTitle
        findViewById<TextView>(R.id.paperRollTicketDescription).text =
            paperPelraRexPage.paperRollTicketDescription
        findViewById<TextView>(R.id.ccstTitle).text =
            paperPelraRexPage.ccstTitle
        findViewById<TextView>(R.id.ccstDescription).text =
            paperPelraRexPage.ccstDescription
    }

    /**
     * The activity does not finish on its own here because super is not called. Whether the screen
     * closes depends on what the presenter calls back.
     */
    override fun onBackPressed() {
        clickGuard.perform {
            presenter.onBackClicked()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_paper_ticket_import_selection)

        findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.paper_ticket_import_selection_title)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(clickGuard.wrap {
            presenter.onBackClicked()
        })

        findViewById<LinearLayout>(R.id.paperRollTicketSelection).setOnClickListener(clickGuard.wrap {
            presenter.onHelpClicked()
        })
        findViewById<LinearLayout>(R.id.ccstSelection).setOnClickListener(clickGuard.wrap {
            presenter.onPrimaryActionClicked()
        })

        presenter = appComponent().paperPelraRexSelectionPresenter()
        presenter.takeView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }
}
