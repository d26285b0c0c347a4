/*
 * Lets the user choose how to import a ticket, acting as the view for a TicketTypePresenterBase.
 * onCreate sets the toolbar and header titles and routes the toolbar back button through
 * clickDebouncer to PelraRexSelectionBackAction. It then attaches the presenter, which supplies
 * the option list and calls back to open the e-ticket or physical ticket screen or to finish;
 * onDestroy detaches it.
 */
package co.uk.peldemex.screen.pelraRex

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.ui.PelraRexOptionContent
import pelrarex.PelraRexOptionAdapter
import pelrarex.PelraRexSelectionBackAction
import app.aldadex.TicketTypePresenterBase
import app.aldadex.TicketTypeView
import uk.co.icectoc.customer.R
import app.util.ComponentProvider

class PelraRexSelectionActivity : PelraRexBaseActivity(), TicketTypeView {
  lateinit var presenter: TicketTypePresenterBase

  override fun onBackPressed() {
    // System back is handed to the presenter rather than finishing here; only navigateBack
    // finishes the activity.
    clickDebouncer {
      presenter.onBackClicked()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_ticket_import_selection)

    findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.ticket_import_selection_title)
    findViewById<TextView>(R.id.importOptionsTitle).setText(R.string.ticket_import_selection_header)
    findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(
      clickDebouncer.debounce(
        PelraRexSelectionBackAction(this)
      )
    )

    // Attached last, so the layout is already set when the presenter first calls showTicketTypes
    // or a navigation method.
    presenter = ComponentProvider.from(this).ticketTypePresenter()
    presenter.takeView(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter.dropView()
  }

  /**
   * Each call installs a fresh layout manager and adapter, so the list shows only the options from
   * the latest call.
   */
  override fun showTicketTypes(options: List<PelraRexOptionContent>) {
    findViewById<RecyclerView>(R.id.importOptionsList).layoutManager = LinearLayoutManager(this)

    findViewById<RecyclerView>(R.id.importOptionsList).adapter =
      PelraRexOptionAdapter(
        options
      )
  }

  override fun navigateToETicket() {
    startScreen(Intent(this, EPelraRexSelectionActivity::class.java), null)
  }

  override fun navigateToPhysicalTicket() {
    startScreen(Intent(this, PhysicalPelraRexSelectionActivity::class.java), null)
  }

  override fun navigateBack() {
    finish()
  }
}
