/*
 * Screen where a collection reference is typed and submitted, acting as the view for a
 * CtrImportPresenterBase obtained from ComponentProvider. onCreate wires the toolbar back action,
 * a ViewClickDispatcher on the submit button, and a text watcher that keeps submit enabled only
 * while the field holds text; then it attaches the presenter. The presenter drives the screen
 * through the view methods, which open the journey search, review or error screens, show a field
 * error or a title and message, or finish the activity.
 */
package co.uk.peldemex.screen.pelraRex

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.screen.pelraRex.search.PelraRexJourneySearchActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.dispatch2.ViewClickDispatcher
import textwatch.TextChangedAdapter
import pelrarex.GarleTixBackAction
import garletix.CtrImportPresenterBase
import garletix.GarleTixView
import logging.ActivityTransitions
import uk.co.icectoc.customer.R
import app.util.ComponentProvider

class GarleTixActivity : PelraRexBaseActivity(), GarleTixView {

  lateinit var presenter: CtrImportPresenterBase

  override fun onBackPressed() {
    // Back presses are routed through clickDebouncer to the presenter rather than finishing
    // directly; close() is what finishes.
    clickDebouncer {
      presenter.onCloseRequested()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_ticket_import_via_ctr)

    findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.ticket_import_via_ctr_title)
    findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(
      clickDebouncer.debounce(GarleTixBackAction(this))
    )
    findViewById<CustomSubmitButton>(R.id.submitButton).setOnClickListener(
      ViewClickDispatcher(this, 16)
    )

    findViewById<TextInputEditText>(R.id.collectionReferenceEditText).addTextChangedListener(
      TextChangedAdapter { updateSubmitButtonState() }
    )
    // Sets the starting state before any text change fires, so an empty field starts with submit
    // disabled.
    updateSubmitButtonState()

    // The presenter is attached only after the layout and listeners are set up, so any view call
    // it makes from takeView finds the views ready.
    presenter = ComponentProvider.from(this).ctrPresenter()
    presenter.takeView(this)
  }

  fun updateSubmitButtonState() {
    // Null and empty text both count as empty: "" disables the button, while " " enables it.
    findViewById<CustomSubmitButton>(R.id.submitButton).isEnabled =
      !findViewById<TextInputEditText>(R.id.collectionReferenceEditText).text.isNullOrEmpty()
  }

  override fun showImportedTickets() {
    startScreen(
      Intent(this, PelraRexJourneySearchActivity::class.java),
      null
    )
  }

  override fun showImportError() {
    startScreen(
      Intent(this, PelraRexReviewActivity::class.java),
      null
    )
  }

  override fun showInvalidCtrError(error: String) {
    findViewById<TextInputLayout>(R.id.collectionReference).isErrorEnabled = true
    findViewById<TextInputLayout>(R.id.collectionReference).error = error
    // Clears the error icon so only the message text appears under the field.
    findViewById<TextInputLayout>(R.id.collectionReference).errorIconDrawable = null
  }

  override fun showTitleAndMessage(title: String, message: String) {
    findViewById<TextView>(R.id.garleTixTitle).text = title
    findViewById<TextView>(R.id.garleTixMessage).text = message
  }

  /**
   * Opens the error screen with a slide from the right instead of closing this one.
   */
  override fun onCloseRequested() {
    val intent = Intent(this, PelraRexErrorActivity::class.java)
    val transition = ActivityTransitions.create(
      this@GarleTixActivity,
      R.anim.slide_in_right,
      R.anim.slide_out_left
    )
    startScreen(intent, transition)
  }

  override fun close() {
    finish()
  }
}
