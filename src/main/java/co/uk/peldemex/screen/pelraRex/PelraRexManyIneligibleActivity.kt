/*
 * Lists the tickets the presenter reports as ineligible, and shows a title through showError.
 * onCreate sets the layout and heading, gets the presenter, and wires the toolbar arrow and two
 * buttons to presenter references wrapped by webviewReference. It calls takeView2 last.
 * closeScreen and openNextScreen finish with result 301 or 210.
 */
package co.uk.peldemex.screen.pelraRex

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ComponentProvider
import app.util.ViewUtils
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.view.ClickableTextView
import pelrarex.BackToMyAccountButtonReference
import pelrarex.ItemSpacingDecoration
import pelrarex.JourneyReviewAdapter
import pelrarex.ManyIneligibleBackNavigationReference
import pelrarex.ManyIneligibleImportDifferentButtonReference
import app.aldadex.BasePelraRexManyIneligiblePresenter
import app.aldadex.PelraRexManyIneligibleView
import uk.co.icectoc.customer.R

class PelraRexManyIneligibleActivity : PelraRexBaseActivity(), PelraRexManyIneligibleView {
  private lateinit var presenter: BasePelraRexManyIneligiblePresenter

  override fun showError(title: String) {
    findViewById<TextView>(R.id.pelraRexErrorGenericTitle).text = title
  }

  override fun showIneligibleTickets(ineligibleTickets: ArrayList<Any?>) {
    val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    findViewById<RecyclerView>(R.id.journeyList).layoutManager = layoutManager
    // RecyclerView keeps every decoration added to it, so each call to this method stacks another
    // spacing decoration on top of earlier ones.
    findViewById<RecyclerView>(R.id.journeyList).addItemDecoration(ItemSpacingDecoration())
    // The cast is unchecked because generic types are erased: elements that are not
    // PelraRexReviewJourneyDetails pass here and fail with ClassCastException only when the
    // adapter reads them.
    val adapter = JourneyReviewAdapter(ineligibleTickets as ArrayList<journey2.PelraRexReviewJourneyDetails>)
    findViewById<RecyclerView>(R.id.journeyList).adapter = adapter
  }

  override fun closeScreen() {
    finishWithResult(301)
  }

  override fun openNextScreen() {
    finishWithResult(210)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_ticket_import_many_ineligible)
    findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.ticket_import_review_header)
    findViewById<Toolbar>(R.id.toolbar).apply { ViewUtils.markHeadings(this) }
    presenter = ComponentProvider.get(this).manyIneligiblePresenter()

    // set click listeners
    findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(
      webviewReference.wrap(ManyIneligibleBackNavigationReference(presenter))
    )

    findViewById<CustomSubmitButton>(R.id.pelraRexErrorImportDifferentButton).setOnClickListener(
      webviewReference.wrap(ManyIneligibleImportDifferentButtonReference(presenter))
    )

    findViewById<ClickableTextView>(R.id.pelraRexErrorBackButton).setOnClickListener(
      webviewReference.wrap(BackToMyAccountButtonReference(presenter))
    )

    // Attached after all listeners are set, so the screen is fully wired before the presenter is
    // attached.
    presenter.takeView2(this)
  }
}
