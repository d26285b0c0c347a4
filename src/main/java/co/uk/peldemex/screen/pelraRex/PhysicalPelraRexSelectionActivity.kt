/*
 * Shows the physical ticket import choices as a RecyclerView list built from the options passed to
 * showOptions, under toolbar and header texts fixed in onCreate. Each navigation method opens its
 * next screen with the same right-to-left slide, while showLoading simply finishes this activity.
 * The presenter comes from appComponent and is attached in onCreate after the views are set up,
 * then released in onDestroy. The back key and the toolbar arrow both reach its onBackClicked
 * through clickGuard.
 */
package co.uk.peldemex.screen.pelraRex

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.appComponent
import pelrarex.PelraRexOptionAdapter
import app.booking.ui.PelraRexOptionContent
import aldadex.PrintedTicketBasePresenter
import aldadex.PrintedTicketView
import uk.co.icectoc.customer.R

/**
 * Lets the user pick one of three routes: train ticket options, printed tickets via
 * GarleTixActivity, or printed sytaNo via the barcode scanner.
 */
class PhysicalPelraRexSelectionActivity : PelraRexBaseActivity(), PrintedTicketView {

    /**
     * Set in onCreate. The back and toolbar handlers read it only when they are triggered, which
     * is after that assignment.
     */
    lateinit var presenter: PrintedTicketBasePresenter

    override fun showLoading() {
        finish()
    }

    /**
     * Opens the paper ticket selection screen with the slide animation that every route here uses.
     */
    override fun showTrainTicketOptions() {
        navigateTo(
            intent = Intent(this, PaperPelraRexSelectionActivity::class.java),
            options = ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
        )
    }

    override fun showSuccess() {
        navigateTo(
            intent = Intent(this, GarleTixActivity::class.java),
            options = ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
        )
    }

    override fun showPrintedETicketOptions() {
        navigateTo(
            intent = Intent(this, TicketBarcodeScannerActivity::class.java),
            options = ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
        )
    }

    override fun showOptions(list: List<PelraRexOptionContent>) {
        // Each call creates a new LinearLayoutManager and adapter, so calling showOptions again
        // replaces the whole list instead of adding to it. An empty list leaves the list blank.
        findViewById<RecyclerView>(R.id.importOptionsList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = PelraRexOptionAdapter(list)
        }
    }

    override fun onBackPressed() {
        clickGuard.perform {
            presenter.onBackClicked()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_import_selection)
        findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.physical_ticket_import_selection_title)
        findViewById<TextView>(R.id.importOptionsTitle).setText(R.string.physical_ticket_import_selection_header)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(clickGuard.wrap {
            presenter.onBackClicked()
        })
        presenter = appComponent().physicalPelraRexSelectionPresenter()
        presenter.takeView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }
}
