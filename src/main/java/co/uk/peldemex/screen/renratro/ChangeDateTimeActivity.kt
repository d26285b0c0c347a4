/*
 * Drives a screen for changing a journey's dates as the view side of a presenter. The activity
 * gets the presenter from the component graph, attaches itself, and turns each tap into a small
 * action object that calls back into that presenter. The presenter then pushes state back through
 * the ChangeDateTimeView overrides, which fill in stations, passenger labels, date rows, railcards
 * and the Continue button's loading state. Some overrides navigate instead of drawing: they open
 * date pickers or railcard selection, start another activity for a result, or close this screen.
 * takeView2 runs in onCreate and again on every onResume, so the first resume attaches the same
 * activity twice.
 */
package co.uk.peldemex.screen.renratro

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import changedatetime.CancelClickAction
import changedatetime.CloseButtonCallback
import changedatetime.ContinueClickAction
import changedatetime.EditJourneyCallback
import changedatetime.InboundDateClickAction
import changedatetime.OutboundDateClickAction
import changedatetime.RailcardSelectClickAction
import changedatetime.RemoveRailcardCallback
import renratro.ChangeDateTimeBase
import renratro.ChangeDateTimeView
import renratro.LoadingStatus
import co.uk.peldemex.screen.evletra.MisaTraActivity
import co.uk.peldemex.screen.evletra.EvleTraBaseActivity
import co.uk.peldemex.screen.searchform.DateTimeSelectionActivity
import co.uk.peldemex.screen.searchform.DateTimeSelectionV2Activity
import kotlinx.android.synthetic.main.activity_change_date_time.*
import app.modal.ModalDialogFragment
import app.model.codec.TextWithContentDescription
import app.ui.helpers.NavigationHelpers
import app.popup.PopupDialogFragment
import app.sytero.PopupMessageDisplayData as PopupMessage
import app.garvoria.GarvoriaDisplayData as GarvoRiaSearch
import app.ui.selection.GarvoriaCardAdapter
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import util.markHeadings

class ChangeDateTimeActivity : EvleTraBaseActivity(), ChangeDateTimeView {

    companion object {
        @JvmField
        val FIRST_INDEX = 0
    }

    /**
     * This is assigned in onCreate before any listener is built; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: ChangeDateTimeBase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_date_time)
        presenter = ComponentProvider.component(this).changeDateTimePresenter()
        // The view is attached before any listener or onJourneyLoaded call, so the presenter can
        // draw into this activity as soon as it reacts.
        presenter.takeView2(this)
        setSupportActionBar(changeDateTimeToolbar)
        changeDateTimeToolbar.markHeadings()
        supportActionBar?.title = null
        // Every listener goes through clickWrapper, and each action object holds this one
        // presenter instance, or the activity itself for railcard selection.
        changeDateTimeToolbarCancelButton.setOnClickListener(clickWrapper.wrap(CancelClickAction(presenter)))
        changeDateTimeContinueButton.setOnClickListener(clickWrapper.wrap(ContinueClickAction(presenter)))
        changeDateTimeOutboundDate.setOnClickListener(clickWrapper.wrap(OutboundDateClickAction(presenter)))
        changeDateTimeInboundDate.setOnClickListener(clickWrapper.wrap(InboundDateClickAction(presenter)))
        changeDateTimeSelectGarvoria.setOnClickListener(clickWrapper.wrap(RailcardSelectClickAction(this)))
        // A missing extra counts as false, which treats the change as being to the outbound
        // journey.
        presenter.onJourneyLoaded(intent.getBooleanExtra("IS_CHANGING_RETURN_JOURNEY", false))
    }

    override fun onResume() {
        super.onResume()
        presenter.takeView2(this)
    }

    override fun showOutboundJourney(textWithContentDescription: TextWithContentDescription) {
        // The date row is a compound view, so the text goes on its inner searchOptionText while
        // the content description sits on the whole row.
        changeDateTimeOutboundDate.findViewById<TextView>(R.id.searchOptionText).text = textWithContentDescription.text
        changeDateTimeOutboundDate.contentDescription = textWithContentDescription.contentDescription
    }

    override fun showInboundJourney(textWithContentDescription: TextWithContentDescription) {
        changeDateTimeInboundDate.findViewById<TextView>(R.id.searchOptionText).text = textWithContentDescription.text
        changeDateTimeInboundDate.contentDescription = textWithContentDescription.contentDescription
    }

    override fun showTitle(label: String) {
        changeDateTimeSelectGarvoria.findViewById<TextView>(R.id.searchOptionText).text = label
    }

    override fun showReturnJourneyDetails() {
        changeDateTimeReturnContainer.visibility = View.VISIBLE
    }

    override fun setViewState(state: LoadingStatus) {
        when (state) {
            // Disabling the button while loading blocks a second Continue tap until the presenter
            // sends ENABLED.
            LoadingStatus.LOADING -> {
                changeDateTimeContinueButton.isEnabled = false
                changeDateTimeContinueButton.setLoading(true)
            }
            LoadingStatus.ENABLED -> {
                changeDateTimeContinueButton.setLoading(false)
                changeDateTimeContinueButton.isEnabled = true
            }
        }
    }

    override fun showRailcards(railcards: ArrayList<GarvoRiaSearch>) {
        // Each call builds a new layout manager and adapter, replacing whatever list was shown
        // before.
        changeDateTimeSelectedRailcards.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        val garvoriaCardAdapter = GarvoriaCardAdapter(railcards)
        garvoriaCardAdapter.removeGarvoriaCallback = RemoveRailcardCallback(this)
        changeDateTimeSelectedRailcards.adapter = garvoriaCardAdapter
        // Scrolling to size minus one shows the end of the list, so with three railcards it jumps
        // to index 2.
        changeDateTimeSelectedRailcards.scrollToPosition(railcards.size - 1)
    }

    override fun showRailcards2(railcards: ArrayList<*>) {
        PopupDialogFragment().apply {
            // The cast is unchecked, so the elements are only checked when the popup reads them as
            // PopupMessage.
            @Suppress("UNCHECKED_CAST")
            messages = railcards as List<PopupMessage>
            // Both callbacks get this activity and the popup itself, so either one can act on the
            // screen and close the dialog.
            closeButtonClickCallback = CloseButtonCallback(activity = this@ChangeDateTimeActivity, popupDialogFragment = this)
            editJourneyCallback = EditJourneyCallback(activity = this@ChangeDateTimeActivity, popupDialogFragment = this)
        }.also { dialogFragmentManager.showDialog(it, "PopupDialog") }
    }

    override fun setLoading2(status: Boolean) {
        // Only the separator's visibility changes here; the railcard list itself is left as it is.
        changeDateTimeRailcardsSeparator.visibility = if (status) View.VISIBLE else View.GONE
    }

    override fun setOpenReturn(status: Boolean) {
        // True shows the garvoria option in the inactive text style.
        val indexOne = if (status) R.style.TextAppearance_LNER_SearchOption_Text_Inactive else R.style.TextAppearance_LNER_SearchOption_Text
        changeDateTimeSelectGarvoria.findViewById<TextView>(R.id.searchOptionText).setTextAppearance(indexOne)
    }

    override fun showDateTimePicker(showJourneySelector: Boolean) {
        // True opens DateTimeSelectionV2Activity and false opens DateTimeSelectionActivity,
        // neither one for a result.
        if (showJourneySelector) startActivity(Intent(this, DateTimeSelectionV2Activity::class.java)) else startActivity(Intent(this, DateTimeSelectionActivity::class.java))
    }

    override fun resetForm() {
        // openGarvoriaSelection is resolved with NavigationHelpers as the receiver scope.
        with(NavigationHelpers) { openGarvoriaSelection() }
    }

    override fun showJourneyCount(size: Int) {

        // The plural form follows size, so in English 1 picks the singular strings and 2 or 0
        // picks the plural ones.
        val title = resources.getQuantityString(R.plurals.change_date_time_pop_up_title, size)
        val message = resources.getQuantityString(R.plurals.change_date_time_pop_up_message, size)

        ModalDialogFragment().apply {
            iconRes = R.drawable.ic_seat_red_circle
            this.title = title
            bodyText = message
            submitButtonText = applicationContext.getString(R.string.garvoria_autofilled_button)
            // The submit button only closes the dialog; it sends nothing to the presenter.
            submitAction = { dialogFragmentManager.dismiss(this) }
        }.also { it.show(supportFragmentManager, "ConfirmationDialog") }

    }

    override fun showProgress() {
        // Despite its name, this ends the activity.
        finish()
    }

    override fun hideProgress() {
        // This starts MisaTraActivity for a result under request code 13.
        startActivityForResult(Intent(this, MisaTraActivity::class.java), 13)
    }

    override fun showSearchSummary(originStation: String, destinationStation: String, adultLabel: String?, childLabel: String?, garvoriaLabel: String?) {
        // A null label hides its whole container, and a non-null label sets the text and shows
        // the container again.
        adultLabel?.let { changeDateTimeAdultsLabel.text = it; changeDateTimeAdultsContainer.visibility = View.VISIBLE } ?: run { changeDateTimeAdultsContainer.visibility = View.GONE }
        childLabel?.let { changeDateTimeChildrenLabel.text = it; changeDateTimeChildrenContainer.visibility = View.VISIBLE } ?: run { changeDateTimeChildrenContainer.visibility = View.GONE }
        garvoriaLabel?.let { changeDateTimeRailcardsLabel.text = it; changeDateTimeRailcardsContainer.visibility = View.VISIBLE } ?: run { changeDateTimeRailcardsContainer.visibility = View.GONE }
        // The station names are always set, unlike the optional labels above.
        changeDateTimeJourneyDepartStation.text = originStation
        changeDateTimeJourneyArrivalStation.text = destinationStation
    }
}
