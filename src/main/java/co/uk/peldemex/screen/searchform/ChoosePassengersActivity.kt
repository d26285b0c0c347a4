/*
 * Lets the user set adult and child passenger counts and acts as the view for
 * PassengerSelectionBasePresenter. onCreate attaches the presenter right away and wires each
 * button: the four plus and minus buttons share ChoosePassengersClickListener and differ only by
 * an integer code, while the group-info and confirm buttons call the presenter through
 * analyticsState.debounce. The presenter then pushes back the counts, the enabled state of each
 * button, the child validity text and the group booking banner, and this class only shows them.
 * The presenter is detached in dismiss and again in onDestroy.
 */
package co.uk.peldemex.screen.searchform

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import app.fragment.base.BaseActivity
import passengers.PassengerSelectionBasePresenter
import passengers.PassengerSelectionView
import app.ui.searchform.ChoosePassengersClickListener
import app.ui.searchform.ChoosePassengersDismissAction
import app.util.ComponentProvider
import util.markHeadings
import com.google.android.material.button.MaterialButton
import java.util.regex.Pattern
import uk.co.icectoc.customer.R

class ChoosePassengersActivity : BaseActivity(), PassengerSelectionView {
    lateinit var presenter: PassengerSelectionBasePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_passengers)
        setTitle(R.string.choose_passengers_header)

        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).markHeadings()

        presenter = ComponentProvider.get(this).passengerSelectionPresenter()
        // The view is attached once in onCreate and kept until destruction, so the presenter can
        // update this screen while it is paused as well.
        presenter.takeView(this)

        // Click Listeners
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(analyticsState.debounce(ChoosePassengersDismissAction(this)))
        // Codes 0 to 3 match add adult, remove adult, add child and remove child; the listener
        // class reads them, so each code must stay on its own button.
        findViewById<ImageButton>(R.id.addAdultPassengerButton).setOnClickListener(ChoosePassengersClickListener(this, 0))
        findViewById<ImageButton>(R.id.removeAdultPassengerButton).setOnClickListener(ChoosePassengersClickListener(this, 1))
        findViewById<ImageButton>(R.id.addChildPassengerButton).setOnClickListener(ChoosePassengersClickListener(this, 2))
        findViewById<ImageButton>(R.id.removeChildPassengerButton).setOnClickListener(ChoosePassengersClickListener(this, 3))
        findViewById<MaterialButton>(R.id.callForMoreTicketsButton).setOnClickListener(
            analyticsState.debounce(presenter::onGroupInfoTapped)
        )
        findViewById<MaterialButton>(R.id.confirmPassengersButton).setOnClickListener(
            analyticsState.debounce(presenter::onConfirmTapped)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // This may be a second dropView call if dismiss already detached the view.
        presenter.dropView()
    }

    override fun setAdultCount(count: Int) {
        val label = findViewById<TextView>(R.id.adultPassengerCountTextView)
        label.text = count.toString()
        // The label is disabled only when the count equals defaultCount: 0 greys it out, while 1
        // or more enables it.
        label.isEnabled = !(count == defaultCount)
    }

    /**
     * This class does no range checks of its own; the presenter decides when each button is
     * enabled.
     */
    override fun enableAdultAdd() {
        findViewById<ImageButton>(R.id.addAdultPassengerButton).isEnabled = true
    }

    override fun enableAdultRemove() {
        findViewById<ImageButton>(R.id.removeAdultPassengerButton).isEnabled = true
    }

    override fun disableAdultAdd() {
        findViewById<ImageButton>(R.id.addAdultPassengerButton).isEnabled = false
    }

    override fun disableAdultRemove() {
        findViewById<ImageButton>(R.id.removeAdultPassengerButton).isEnabled = false
    }

    override fun setChildCount(count: Int) {
        val label = findViewById<TextView>(R.id.childPassengerCountTextView)
        label.text = count.toString()
        label.isEnabled = !(count == defaultCount)
    }

    override fun enableChildAdd() {
        findViewById<ImageButton>(R.id.addChildPassengerButton).isEnabled = true
    }

    override fun enableChildRemove() {
        findViewById<ImageButton>(R.id.removeChildPassengerButton).isEnabled = true
    }

    override fun disableChildAdd() {
        findViewById<ImageButton>(R.id.addChildPassengerButton).isEnabled = false
    }

    override fun disableChildRemove() {
        findViewById<ImageButton>(R.id.removeChildPassengerButton).isEnabled = false
    }

    override fun showChildValidityMessage(message: String) {
        findViewById<TextView>(R.id.childTicketValidityMessage).text = message
    }

    override fun openGroupBookingLink(phoneNumber: String) {
        // Spaces and other whitespace are stripped before dialling, so "01 23" becomes "tel:0123".
        val cleanPhone = Pattern.compile("\\s").matcher(phoneNumber).replaceAll("")
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$cleanPhone")))
    }

    override fun openGroupBookingWebsite(url: String) {
        // The URL is parsed as given, and ACTION_VIEW leaves it to the system to choose an app
        // that can open it.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun showGroupBookingInfo(buttonText: String) {
        // The button text is set before the announcements below, so a screen reader reads out the
        // new text.
        findViewById<MaterialButton>(R.id.callForMoreTicketsButton).text = buttonText
        findViewById<View>(R.id.callForMoreTicketsBanner).isVisible = true
        // Showing the banner does not announce it by itself, so the message and then the button
        // text are announced for accessibility users.
        findViewById<TextView>(R.id.callForMoreTicketsBannerMessage).announceForAccessibility(
            findViewById<TextView>(R.id.callForMoreTicketsBannerMessage).text
        )
        findViewById<MaterialButton>(R.id.callForMoreTicketsButton).announceForAccessibility(
            findViewById<MaterialButton>(R.id.callForMoreTicketsButton).text
        )
    }

    override fun hideGroupBookingInfo() {
        // Only the banner is hidden; the button keeps its last text.
        findViewById<View>(R.id.callForMoreTicketsBanner).isVisible = false
    }

    override fun dismiss() {
        // Because finish does not destroy the activity at once, the presenter is detached right
        // away and stops sending updates to a closing screen.
        finish()
        presenter.dropView()
    }

    companion object {
        /**
         * Both count labels compare against this value to decide whether they appear enabled.
         */
        const val defaultCount: Int = 0
    }
}
