/*
 * Review screen that lists journeys and lets the user confirm them or start again, acting as the
 * view for a BasePelraRexReviewPresenter. onCreate attaches the presenter. It then wires the
 * start-again, confirm and toolbar back buttons through clickDebouncer to reference objects that
 * hold that presenter. onDestroy detaches the presenter. Through the view methods, the presenter
 * fills the journey list, sets the title, toggles the buttons' loading state, moves to the
 * confirmation, error or success screens, or closes with a result.
 */
package co.uk.peldemex.screen.pelraRex

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.screen.pelraRex.confirmation.GarteVioActivityV2
import com.google.android.material.button.MaterialButton
import pelrarex.BackButtonReference
import pelrarex.ConfirmButtonReference
import pelrarex.ItemSpacingDecoration
import pelrarex.JourneyReviewAdapter
import pelrarex.StartAgainButtonReference
import app.aldadex.BasePelraRexReviewPresenter
import app.aldadex.PelraRexReviewView
import logging.ActivityTransitions
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import app.util.ViewUtils

class PelraRexReviewActivity : PelraRexBaseActivity(),
  PelraRexReviewView {

  lateinit var presenter: BasePelraRexReviewPresenter

  override fun onBackPressed() {
    clickDebouncer {
      presenter.onCloseClicked()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_ticket_import_review)

    val component = ComponentProvider.from(this)
    presenter = component.pelraRexReviewPresenter()
    // The presenter must be assigned before the button references below are built, since reading
    // the lateinit property earlier would throw.
    presenter.takeView(this)

    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    ViewUtils.markHeadings(toolbar)
    val startAgainButton = findViewById<MaterialButton>(R.id.startAgainButton)
    startAgainButton.setOnClickListener(
      clickDebouncer.debounce(StartAgainButtonReference(presenter))
    )

    val confirmButton = findViewById<CustomSubmitButton>(R.id.confirmButton)
    confirmButton.setOnClickListener(
      clickDebouncer.debounce(ConfirmButtonReference(presenter))
    )

    toolbar.setNavigationOnClickListener(
      clickDebouncer.debounce(BackButtonReference(presenter))
    )

    // Both buttons start enabled, and setButtonsLoading later switches them together.
    confirmButton.isEnabled = true
    startAgainButton.isEnabled = true
    startAgainButton.text = getString(R.string.ticket_import_review_start_again)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Releases this view from the presenter, pairing with takeView in onCreate.
    presenter.dropView()
  }

  override fun showTickets(tickets: ArrayList<Any?>) {
    val recyclerView = findViewById<RecyclerView>(R.id.journeyList)
    recyclerView.layoutManager = LinearLayoutManager(this)

    val itemSpacingDecoration = ItemSpacingDecoration()
    findViewById<RecyclerView>(R.id.journeyList).addItemDecoration(itemSpacingDecoration)

    // Every element must be a PelraRexReviewJourneyDetails. The cast is unchecked, so an element
    // of another type fails only when the adapter reads it.
    val adapter = JourneyReviewAdapter(tickets as ArrayList<journey2.PelraRexReviewJourneyDetails>)
    findViewById<RecyclerView>(R.id.journeyList).adapter = adapter
  }

  override fun showConfirmation() {
    // Opens the error screen with a right-to-left slide while this one stays underneath.
    val intent = Intent(this, PelraRexErrorActivity::class.java)
    val transition = ActivityTransitions.create(
      this@PelraRexReviewActivity,
      R.anim.slide_in_right,
      R.anim.slide_out_left
    )
    startScreen(intent, transition)
  }

  override fun showEmptyState() {
    setButtonsLoading(false)
  }

  override fun showError(title: String) {
    findViewById<TextView>(R.id.importReviewTitle).text = title
  }

  override fun closeScreen() {
    // Ends with result code 301 and replaces the default exit animation with hold plus
    // slide-out-right.
    finishWithResult(301)
    overridePendingTransition(
      R.anim.hold,
      R.anim.slide_out_right
    )
  }

  override fun navigateToSuccess() {
    startScreen(
      Intent(this, GarteVioActivityV2::class.java),
      ActivityTransitions.create(
        applicationContext,
        R.anim.slide_in_bottom,
        R.anim.hold
      )
    )
  }

  override fun showLoading() {
    finish()
    overridePendingTransition(
      R.anim.hold,
      R.anim.slide_out_bottom
    )
  }

  override fun hideLoading() {
    setButtonsLoading(true)
  }

  /**
   * With true, both buttons are disabled and the confirm button enters its loading state; with
   * false, they are re-enabled and the loading state is cleared.
   */
  fun setButtonsLoading(isLoading: Boolean) {
    findViewById<CustomSubmitButton>(R.id.confirmButton)
      .isEnabled = !isLoading
    findViewById<MaterialButton>(R.id.startAgainButton)
      .isEnabled = !isLoading
    findViewById<CustomSubmitButton>(R.id.confirmButton).setLoading(isLoading)
  }

  /**
   * Marks the confirm button as confirmed with fixed text, then opens GarteVioActivity sliding up
   * from the bottom while this screen holds still.
   */
  override fun showCancelDialog() {
    findViewById<CustomSubmitButton>(R.id.confirmButton)
      .setConfirmedState("Ticket details confirmed")

    startScreen(
      Intent(this, GarteVioActivity::class.java),
      ActivityTransitions.create(
        applicationContext,
        R.anim.slide_in_bottom,
        R.anim.hold
      )
    )
  }
}
