/*
 * Hosts an assistance request form. onCreate inflates the layout, gets a presenter from
 * ComponentProvider, registers this activity as its view, and attaches listeners to the toolbar,
 * buttons, text fields and checkboxes. The presenter then drives the screen through the
 * RequestAssistanceView callbacks: these fill the form from an AssistanceRequest, mark or clear
 * field errors, show or hide the wheelchair details container, enable or disable the passenger
 * buttons, and scroll to a field. getLayoutFor and getCheckboxesFor map a FormField to its views,
 * and both marking and clearing errors go through them. Views are looked up with findViewById at
 * call time, so every method needs setContentView to have run first.
 */
package co.uk.peldemex.screen.evletra

import app.util.ComponentProvider
import util.markHeadings
import app.assistance.AssistancePointType
import app.assistance.AssistanceRequest
import app.assistance.DisabilityType
import app.assistance.FormField
import app.assistance.RequestAssistancePresenterBase
import app.assistance.RequestAssistanceView
import app.fragment.base.BaseActivity
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import evletra.callbacks.AssistanceCheckedListener
import evletra.callbacks.AssistanceClickListener
import evletra.callbacks.AssistanceFocusListener
import evletra.callbacks.CancelButtonReference
import evletra.callbacks.RequestAssistanceSubmitAction
import tasks.ScrollOrVisibilityTask
import uk.co.icectoc.customer.R

/**
 * Acts as the RequestAssistanceView for the presenter and holds no form state of its own: every
 * value is read from or written to the inflated views.
 */
class RequestAssistanceActivity : BaseActivity(), RequestAssistanceView {

    /**
     * Assigned in onCreate before any listener is attached. Reading it earlier throws
     * UninitializedPropertyAccessException, and showSaveConfirmation reads it directly.
     */
    lateinit var presenter: RequestAssistancePresenterBase

    /**
     * Disables the remove-passenger button. navigateBack enables it again.
     */
    override fun showLoading()
    {
        findViewById<ImageButton>(R.id.removePassengerButton).isEnabled = false
    }

    /**
     * Clears a field's error state. It removes the error text on the TextInputLayout, and for
     * checkbox groups it restores the default tint (colorPrimary when checked, boulder when
     * unchecked). It reverses what showMessage sets, and fields with neither a layout nor
     * checkboxes are left unchanged.
     */
    override fun showAssistancePointPicker(formField: FormField)
    {
        getLayoutFor(formField)?.apply {
            // The error text is cleared before error display is switched off, so no stale message
            // remains if the error is enabled again later.
            error = null
            isErrorEnabled = false
        }
        getCheckboxesFor(formField)?.forEach {
            it.buttonTintList = createColorStateList(this)
        }
    }

    /**
     * Enables the add-passenger button. showPreferencesSaved disables it.
     */
    override fun hideLoading()
    {
        findViewById<ImageButton>(R.id.addPassengerButton).isEnabled = true
    }

    /**
     * Replaces the title dropdown's adapter with a new one built from titles on every call, so its
     * entries are exactly the given list in that order. An empty list leaves the dropdown with no
     * entries.
     */
    override fun showFieldErrors(titles: List<String>)
    {
    val adapter = ArrayAdapter(this, R.layout.item_billing_address_country, titles)
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

    val titleDropdown = findViewById<AutoCompleteTextView>(R.id.titleDropdown)
    titleDropdown.setAdapter(adapter)
}

    /**
     * Builds a new list of checkboxes on each call, and only for the two checkbox-based fields.
     * Every other FormField gives null, so callers use ?. and skip them. The disability order here
     * matches the order in getSelectedDisabilityTypes.
     */
    fun getCheckboxesFor(type: FormField): List<MaterialCheckBox>? = when (type) {
        FormField.DISABILITY_TYPE -> listOf<MaterialCheckBox>(
            findViewById(R.id.wheelchairPermanentCheckbox),
            findViewById(R.id.wheelchairOccasionalCheckbox),
            findViewById(R.id.luggageAssistanceCheckbox),
            findViewById(R.id.elderlyPassengerCheckbox),
            findViewById(R.id.visuallyImpGuideDogCheckbox),
            findViewById(R.id.visuallyImpNoGuideDogCheckbox),
            findViewById(R.id.verballyImpCheckbox),
            findViewById(R.id.hardOfHearingCheckbox),
            findViewById(R.id.learningImpCheckbox),
            findViewById(R.id.invisibleDisabilityCheckbox),
            findViewById(R.id.mobilityRampCheckbox),
            findViewById(R.id.mobilityNoRampCheckbox),
            findViewById(R.id.scooterUserCheckbox),
            findViewById(R.id.otherDisabilityCheckbox)
        )
        FormField.ASSISTANCE_POINT -> listOf<MaterialCheckBox>(
            findViewById(R.id.departureStationCheckbox),
            findViewById(R.id.destinationStationCheckbox),
            findViewById(R.id.otherAssistancePointCheckbox)
        )
        else -> null
    }

    /**
     * Returns a new list holding one entry per checked box, in the fixed order departure,
     * destination, other, whatever order they were ticked in. If nothing is checked, the list is
     * empty.
     */
    fun getSelectedAssistancePoints() : ArrayList<AssistancePointType>
    {
        val assistancePoints = ArrayList<AssistancePointType>()
        if(findViewById<MaterialCheckBox>(R.id.departureStationCheckbox).isChecked)
            assistancePoints.add(AssistancePointType.DEPARTURE_STATION)
        if(findViewById<MaterialCheckBox>(R.id.destinationStationCheckbox).isChecked)
            assistancePoints.add(AssistancePointType.DESTINATION_STATION)
        if(findViewById<MaterialCheckBox>(R.id.otherAssistancePointCheckbox).isChecked)
            assistancePoints.add(AssistancePointType.OTHER)
        return assistancePoints
    }
    /**
     * Reads the fourteen disability checkboxes in the fixed layout order and adds one enum value
     * for each checked box. For example, if only the hard of hearing and scooter boxes are
     * checked, the result is [HARD_OF_HEARING, SCOOTER_USER]. If none are checked, the list is
     * empty.
     */
    fun getSelectedDisabilityTypes() : ArrayList<DisabilityType>
    {
        val disabilityTypes = ArrayList<DisabilityType>()
        if(findViewById<MaterialCheckBox>(R.id.wheelchairPermanentCheckbox).isChecked)
            disabilityTypes.add(DisabilityType.WHEELCHAIR_PERMANENT)
        if(findViewById<MaterialCheckBox>(R.id.wheelchairOccasionalCheckbox).isChecked)
            disabilityTypes.add(DisabilityType.WHEELCHAIR_OCCASIONAL)
        if(findViewById<MaterialCheckBox>(R.id.luggageAssistanceCheckbox).isChecked)
            disabilityTypes.add((DisabilityType.LUGGAGE_ASSISTANCE))
        if(findViewById<MaterialCheckBox>(R.id.elderlyPassengerCheckbox).isChecked)
            disabilityTypes.add((DisabilityType.ELDERLY_PASSENGER))
        if(findViewById<MaterialCheckBox>(R.id.visuallyImpGuideDogCheckbox).isChecked)
            disabilityTypes.add((DisabilityType.VISUALLY_IMPAIRED_GUIDE_DOG))
        if(findViewById<MaterialCheckBox>(R.id.visuallyImpNoGuideDogCheckbox).isChecked)
            disabilityTypes.add((DisabilityType.VISUALLY_IMPAIRED_NO_GUIDE_DOG))
        if(findViewById<MaterialCheckBox>(R.id.verballyImpCheckbox).isChecked)
            disabilityTypes.add((DisabilityType.VERBALLY_IMPAIRED))
        if(findViewById<MaterialCheckBox>(R.id.hardOfHearingCheckbox).isChecked)
            disabilityTypes.add(DisabilityType.HARD_OF_HEARING)
        if(findViewById<MaterialCheckBox>(R.id.learningImpCheckbox).isChecked)
            disabilityTypes.add(DisabilityType.LEARNING_IMPAIRED)
        if(findViewById<MaterialCheckBox>(R.id.invisibleDisabilityCheckbox).isChecked)
            disabilityTypes.add((DisabilityType.INVISIBLE))
        if(findViewById<MaterialCheckBox>(R.id.mobilityRampCheckbox).isChecked)
            disabilityTypes.add((DisabilityType.MOBILITY_IMPAIRED_RAMP))
        if(findViewById<MaterialCheckBox>(R.id.mobilityNoRampCheckbox).isChecked)
            disabilityTypes.add((DisabilityType.MOBILITY_IMPAIRED_NO_RAMP))
        if(findViewById<MaterialCheckBox>(R.id.scooterUserCheckbox).isChecked)
            disabilityTypes.add((DisabilityType.SCOOTER_USER))
        if(findViewById<MaterialCheckBox>(R.id.otherDisabilityCheckbox).isChecked)
            disabilityTypes.add(DisabilityType.OTHER)
        return disabilityTypes
    }

    /**
     * Maps each form field to the TextInputLayout that shows its error. The two checkbox groups
     * map to separate error layouts, because checkboxes have no error text of their own. Any
     * FormField not listed gives null, and error marking then skips it.
     */
    fun getLayoutFor(type: FormField): TextInputLayout? = when (type) {
        FormField.TITLE -> findViewById(R.id.titleLayout)
        FormField.FIRST_NAME -> findViewById(R.id.firstName)
        FormField.SURNAME -> findViewById(R.id.surname)
        FormField.EMAIL -> findViewById(R.id.email)
        FormField.CONTACT_NUMBER -> findViewById(R.id.contactNumber)
        FormField.ADDRESS -> findViewById(R.id.address)
        FormField.ASSISTANCE_POINT -> findViewById(R.id.assistancePointError)
        FormField.OTHER_ASSISTANCE_INFORMATION -> findViewById(R.id.otherAssistanceInformation)
        FormField.DISABILITY_TYPE -> findViewById(R.id.disabilityTypeError)
        FormField.OTHER_DISABILITY_INFORMATION -> findViewById(R.id.otherDisabilityInformation)
        FormField.WHEELCHAIR_INFORMATION -> findViewById(R.id.wheelchairInformation)
        else -> null
    }

    /**
     * Makes the wheelchair information container visible. showSubmitSuccess hides the same
     * container.
     */
    override fun showDisabilityPicker()
    {
        findViewById<LinearLayout>(R.id.wheelchairInformationContainer).apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * Writes the message into the dorraDexResearchConsentMessage text view.
     */
    override fun showTitle(message: String) {
        findViewById<TextView>(R.id.dorraDexResearchConsentMessage).text = message
    }

    /**
     * Copies a saved request into every form control. Setting isChecked on a checkbox fires its
     * OnCheckedChangeListener if one is attached and the state actually changes.
     */
    override fun showAssistanceRequest(request: AssistanceRequest) {
        // Passing false as the filter argument sets the text without running the
        // AutoCompleteTextView filter, so the dropdown list does not open.
        findViewById<AutoCompleteTextView>(R.id.titleDropdown).setText(request.title, false)
        findViewById<TextInputEditText>(R.id.firstNameEditText).setText(request.firstName)
        findViewById<TextInputEditText>(R.id.surnameEditText).setText(request.surname)
        findViewById<TextInputEditText>(R.id.emailEditText).setText(request.emailAddress)
        findViewById<TextInputEditText>(R.id.contactNumberEditText).setText(request.contactNumber)
        findViewById<TextInputEditText>(R.id.addressEditText).setText(request.address)
        //Assistance points
        findViewById<MaterialCheckBox>(R.id.departureStationCheckbox).isChecked = request.assistancePoints.contains(AssistancePointType.DEPARTURE_STATION)
        // Each checkbox is set by membership in the request's list, so a box is unticked when its
        // value is absent, and duplicates in the list have no extra effect.
        findViewById<MaterialCheckBox>(R.id.destinationStationCheckbox).isChecked = request.assistancePoints.contains(AssistancePointType.DESTINATION_STATION)
        findViewById<MaterialCheckBox>(R.id.otherAssistancePointCheckbox).isChecked = request.assistancePoints.contains(AssistancePointType.OTHER)
        findViewById<TextInputEditText>(R.id.otherAssistanceInformationEditText).setText(request.otherAssistanceInformation)
        //Disability types
        findViewById<MaterialCheckBox>(R.id.wheelchairPermanentCheckbox).isChecked = request.disabilityTypes.contains(DisabilityType.WHEELCHAIR_PERMANENT)
        findViewById<MaterialCheckBox>(R.id.wheelchairOccasionalCheckbox).isChecked = request.disabilityTypes.contains(DisabilityType.WHEELCHAIR_OCCASIONAL)
        findViewById<MaterialCheckBox>(R.id.luggageAssistanceCheckbox).isChecked = request.disabilityTypes.contains(DisabilityType.LUGGAGE_ASSISTANCE)
        findViewById<MaterialCheckBox>(R.id.elderlyPassengerCheckbox).isChecked = request.disabilityTypes.contains(DisabilityType.ELDERLY_PASSENGER)
        findViewById<MaterialCheckBox>(R.id.visuallyImpGuideDogCheckbox).isChecked = request.disabilityTypes.contains(DisabilityType.VISUALLY_IMPAIRED_GUIDE_DOG)
        findViewById<MaterialCheckBox>(R.id.visuallyImpNoGuideDogCheckbox).isChecked = request.disabilityTypes.contains(DisabilityType.VISUALLY_IMPAIRED_NO_GUIDE_DOG)
        findViewById<MaterialCheckBox>(R.id.verballyImpCheckbox).isChecked = request.disabilityTypes.contains(DisabilityType.VERBALLY_IMPAIRED)
        findViewById<MaterialCheckBox>(R.id.hardOfHearingCheckbox).isChecked = request.disabilityTypes.contains(DisabilityType.HARD_OF_HEARING)
        findViewById<MaterialCheckBox>(R.id.learningImpCheckbox).isChecked = request.disabilityTypes.contains(DisabilityType.LEARNING_IMPAIRED)
        findViewById<MaterialCheckBox>(R.id.invisibleDisabilityCheckbox).isChecked = request.disabilityTypes.contains(DisabilityType.INVISIBLE)
        findViewById<MaterialCheckBox>(R.id.mobilityRampCheckbox).isChecked = request.disabilityTypes.contains(DisabilityType.MOBILITY_IMPAIRED_RAMP)
        findViewById<MaterialCheckBox>(R.id.mobilityNoRampCheckbox).isChecked = request.disabilityTypes.contains(DisabilityType.MOBILITY_IMPAIRED_NO_RAMP)
        findViewById<MaterialCheckBox>(R.id.scooterUserCheckbox).isChecked = request.disabilityTypes.contains(DisabilityType.SCOOTER_USER)
        findViewById<MaterialCheckBox>(R.id.otherDisabilityCheckbox).isChecked = request.disabilityTypes.contains(DisabilityType.OTHER)
        // If either wheelchair type is present, the wheelchair container is shown. Otherwise it is
        // hidden through showSubmitSuccess. This keeps the container's visibility in step with the
        // restored checkboxes.
        if (request.disabilityTypes.contains(DisabilityType.WHEELCHAIR_PERMANENT) || request.disabilityTypes.contains(DisabilityType.WHEELCHAIR_OCCASIONAL))
            showDisabilityPicker()
        else
            showSubmitSuccess()
        findViewById<TextInputEditText>(R.id.otherDisabilityInformationEditText).setText(request.otherDisabilityInformation)
        findViewById<TextInputEditText>(R.id.wheelchairInformationEditText).setText(request.wheelchairInformation)
        findViewById<TextInputEditText>(R.id.otherInformationEditText).setText(request.otherInformation)
        // Only one button of each Yes/No pair is set to checked, chosen by the boolean, and the
        // other is not touched here.
        if(request.personalJourneyDataOptIn) findViewById<MaterialRadioButton>(R.id.personalDataYes).isChecked = true
        else findViewById<MaterialRadioButton>(R.id.personalDataNo).isChecked = true
        if(request.dorraDexDataOptIn) findViewById<MaterialRadioButton>(R.id.dorraDexDataYes).isChecked = true
        else findViewById<MaterialRadioButton>(R.id.dorraDexDataNo).isChecked = true
    }

    /**
     * Maps each field from presenter.getAssistancePoints to its layout and picks the one with the
     * smallest y, which is the highest on screen. Every field returned must have a layout, because
     * of the !!. An empty list gives null, and nothing is scrolled.
     */
    override fun showSaveConfirmation()
    {
        // Scroll to the highest field on screen, with 100px of space above it
        presenter.getAssistancePoints()
            .map { getLayoutFor(it) }
            .minByOrNull { it!!.y }
            ?.let {
                // The scroll is posted to the scroll view's message queue instead of run at once.
                // For example, if the layouts sit at y 450 and 900, the lower value wins and the
                // task gets 450 - 100 = 350.
                findViewById<RequestAssistanceScrollView>(R.id.requestAssistanceScrollView).post(
                    ScrollOrVisibilityTask(it.y.toInt() - 100, 3, this)
                )
            }
    }

    /**
     * Closes the activity through finish, which ends the screen.
     */
    override fun dismiss()
    {
        finish()
    }

    /**
     * Marks a field as invalid. The TextInputLayout shows the error text with its error icon
     * removed. For checkbox groups, both checked and unchecked boxes are tinted colorPrimary, so
     * the whole group stands out. showAssistancePointPicker undoes both changes.
     */
    override fun showMessage(field: FormField, error: String) {
        getLayoutFor(field)?.apply {
            isErrorEnabled = true
            this.error = error
            setErrorIconDrawable(null)
        }
        getCheckboxesFor(field)?.forEach {
            it.buttonTintList = createColorStateList(this, uncheckedColor = resources.getColor(R.color.colorPrimary, null))
        }
    }

    /**
     * Enables the remove-passenger button again after showLoading disabled it.
     */
    override fun navigateBack()
    {
        findViewById<ImageButton>(R.id.removePassengerButton).isEnabled = true
    }

    /**
     * Shows the count as plain decimal text, so 3 becomes "3".
     */
    override fun showPassengerCount(count: Int)
    {
        findViewById<TextView>(R.id.passengerCountTextView).text = count.toString()
    }

    /**
     * The order of these steps matters. setContentView must come before any findViewById, and the
     * presenter must be assigned and given this view before the listeners below can call into it.
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_assistance)

        // The presenter comes from the app component for this activity, and takeView registers the
        // activity as its RequestAssistanceView.
        presenter = ComponentProvider.component(this).requestAssistancePresenter()
        presenter.takeView(this)

        // The toolbar becomes the support action bar. Its navigation click goes through
        // analyticsState.wrap to a CancelButtonReference that holds the presenter.
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).markHeadings()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(
            analyticsState.wrap(CancelButtonReference(presenter))
        )
        // The submit button's click is also wrapped by analyticsState, but its action receives the
        // activity rather than the presenter.
        findViewById<MaterialButton>(R.id.requestAssistanceSubmitButton).setOnClickListener(
            analyticsState.wrap(RequestAssistanceSubmitAction(this))
        )
        // The add and remove buttons share one listener class and are told apart by the integers 0
        // and 1.
        findViewById<ImageButton>(R.id.addPassengerButton).setOnClickListener(
            AssistanceClickListener(this, 0)
        )
        findViewById<ImageButton>(R.id.removePassengerButton).setOnClickListener(
            AssistanceClickListener(this, 1)
        )
        // Each text field gets its own focus listener with a distinct integer from 0 to 8, in the
        // same order as the fields appear in showAssistanceRequest.
        findViewById<AutoCompleteTextView>(R.id.titleDropdown).onFocusChangeListener = AssistanceFocusListener(this, 0)
        findViewById<TextInputEditText>(R.id.firstNameEditText).onFocusChangeListener = AssistanceFocusListener(this, 1)
        findViewById<TextInputEditText>(R.id.surnameEditText).onFocusChangeListener = AssistanceFocusListener(this, 2)
        findViewById<TextInputEditText>(R.id.emailEditText).onFocusChangeListener = AssistanceFocusListener(this, 3)
        findViewById<TextInputEditText>(R.id.contactNumberEditText).onFocusChangeListener = AssistanceFocusListener(this, 4)
        findViewById<TextInputEditText>(R.id.addressEditText).onFocusChangeListener = AssistanceFocusListener(this, 5)
        findViewById<TextInputEditText>(R.id.otherAssistanceInformationEditText).onFocusChangeListener = AssistanceFocusListener(this, 6)
        findViewById<TextInputEditText>(R.id.otherDisabilityInformationEditText).onFocusChangeListener = AssistanceFocusListener(this, 7)
        findViewById<TextInputEditText>(R.id.wheelchairInformationEditText).onFocusChangeListener = AssistanceFocusListener(this, 8)
        // The seventeen checkboxes each get a distinct integer from 0 to 16. The numbers are not
        // in layout order: the destination and other-point boxes take 8 and 9, and the disability
        // boxes take 10 to 16 and then 1 to 7.
        findViewById<MaterialCheckBox>(R.id.departureStationCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,0))
        findViewById<MaterialCheckBox>(R.id.destinationStationCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,8))
        findViewById<MaterialCheckBox>(R.id.otherAssistancePointCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,9))
        findViewById<MaterialCheckBox>(R.id.wheelchairPermanentCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,10))
        findViewById<MaterialCheckBox>(R.id.wheelchairOccasionalCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,11))
        findViewById<MaterialCheckBox>(R.id.elderlyPassengerCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,12))
        findViewById<MaterialCheckBox>(R.id.luggageAssistanceCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,13))
        findViewById<MaterialCheckBox>(R.id.visuallyImpGuideDogCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,14))
        findViewById<MaterialCheckBox>(R.id.visuallyImpNoGuideDogCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,15))
        findViewById<MaterialCheckBox>(R.id.verballyImpCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,16))
        findViewById<MaterialCheckBox>(R.id.hardOfHearingCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,1))
        findViewById<MaterialCheckBox>(R.id.learningImpCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,2))
        findViewById<MaterialCheckBox>(R.id.invisibleDisabilityCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,3))
        findViewById<MaterialCheckBox>(R.id.mobilityRampCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,4))
        findViewById<MaterialCheckBox>(R.id.mobilityNoRampCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,5))
        findViewById<MaterialCheckBox>(R.id.scooterUserCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,6))
        findViewById<MaterialCheckBox>(R.id.otherDisabilityCheckbox).setOnCheckedChangeListener(AssistanceCheckedListener(this,7))
    }

    /**
     * Disables the add-passenger button. hideLoading enables it.
     */
    override fun showPreferencesSaved()
    {
        findViewById<ImageButton>(R.id.addPassengerButton).isEnabled = false
    }

    /**
     * Writes the message into the dorraDexConsentMessage text view, which is a different view from
     * the one showTitle uses.
     */
    override fun showError(message: String)
    {
        findViewById<TextView>(R.id.dorraDexConsentMessage).text = message
    }

    /**
     * Hides the wheelchair information container with GONE, so it also takes up no layout space.
     */
    override fun showSubmitSuccess()
    {
        findViewById<LinearLayout>(R.id.wheelchairInformationContainer).visibility = View.GONE
    }

    companion object {

        /**
         * Builds a two-state tint for checkboxes. A ColorStateList uses the first state set that
         * matches, so a checked box gets checkedColor and any other box gets uncheckedColor. The
         * defaults use the activity's resources, with null as the theme argument.
         */
        fun createColorStateList(
            activity: RequestAssistanceActivity,
            checkedColor: Int = activity.resources.getColor(R.color.colorPrimary, null),
            uncheckedColor: Int = activity.resources.getColor(R.color.boulder, null),
        ): ColorStateList {
            // Create the ColorStateList
            val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            )
            // The colors must stay index-aligned with the states array: entry 0 goes with checked,
            // entry 1 with unchecked.
            val colors = intArrayOf(
                checkedColor,
                uncheckedColor
            )
            // With no color arguments the result is colorPrimary when checked and boulder when
            // unchecked. showMessage overrides only the unchecked color, which makes both states
            // the same.
            return ColorStateList(states, colors)
        }
    }
}
