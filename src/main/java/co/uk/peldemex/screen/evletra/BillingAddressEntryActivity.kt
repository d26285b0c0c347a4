/*
 * Runs a billing address screen where the user either searches for an address or types one in by
 * hand. It acts as the BillingAddressView for a presenter taken from ComponentProvider. onCreate
 * attaches the presenter and connects clicks, text changes and focus changes to small callback
 * objects built with this activity, and the overridden view methods let the presenter change the
 * screen. Search mode and the manual form show opposite sets of fields, switched by
 * showAddressSearch and showManualAddressForm. The state field shows only when the country
 * dropdown holds exactly UNITED STATES or CANADA.
 */
package co.uk.peldemex.screen.evletra

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.view.ClickableTextView
import co.uk.peldemex.view.HtmlTextView
import app.util.ComponentProvider
import app.util.ViewUtils
import app.booking.ui.PersistentNotificationParameters
import app.booking.ui.WebViewParameters
import billingaddress.BillingAddressField
import billingaddress.BillingAddressPresenter
import billingaddress.BillingAddressView
import billingaddress.StateProvinceLists
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import core.repository.addressLookup.AddressDetails
import core.repository.addressLookup.AddressDetailsResponse
import core.repository.addressLookup.AddressItems
import evletra.callbacks.AddressLookupResultHandler
import evletra.callbacks.BillingAddressInitializer
import evletra.callbacks.BillingAddressSubmitAction
import evletra.callbacks.BillingFieldFocusListener
import evletra.callbacks.CloseSelfReference
import evletra.callbacks.ManualAddressAction
import evletra.callbacks.PostcodeItemClickListener
import evletra.callbacks.SearchQueryListener
import ui.address.AddressResultAdapter
import app.ui.text.TextWatcherAdapter as SimpleTextWatcher
import uk.co.icectoc.customer.R
import java.util.ArrayList
import java.util.Locale

class BillingAddressEntryActivity : EvleTraBaseActivity(), BillingAddressView {

    lateinit var addressAdapter: AddressResultAdapter

    /**
     * Set by updateStatesDropdown to match whether the state layout was just shown or hidden.
     */
    var stateVisible = false

    var addressLookupActive = false
    var manualEntryActive = false

    lateinit var presenter: BillingAddressPresenter

    /**
     * Compared with the country dropdown text exactly and case-sensitively, so a lookup country
     * must be uppercased before it can match.
     */
    private val unitedStatesName = "UNITED STATES"
    private val canadaName = "CANADA"

    override fun fillAddressFields(
            url: String,
            pageTitle: String, authToken: String?, openExternal: Boolean
    ) {
        // Loads the url in an in-app web view rather than handing it to another app. The view is
        // not modal, cannot navigate back, and stays persistent with the payment-in-progress
        // notification.
        openWebView(url, WebViewParameters(pageTitle, showModally = false,
                closeOnAccountCreated = false, canNavigateBack = false,
                authToken = authToken, forceOpenInternally = true,
                isPersistent = true, persistentNotificationParameters = PersistentNotificationParameters.PAYMENT_IN_PROGRESS, isChatbotWebview = false))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with takeView in onCreate so the presenter no longer holds this activity once it
        // is destroyed.
        presenter.dropView()
    }

    override fun onBackPressed() {
        // Back is handed to the presenter instead of the default behaviour, so this line alone
        // does not close the screen.
        presenter.navigateToNext()
    }

    public override fun onStart() {
        super.onStart()
        // Clears any loading or disabled state left by hideSuggestions, so the button is usable
        // again whenever the screen comes back to the foreground.
        findViewById<CustomSubmitButton>(R.id.billingAddressContinueButton).setLoading(false)
        findViewById<CustomSubmitButton>(R.id.billingAddressContinueButton).isEnabled = true
    }

    override fun navigateToManualEntry() {
        // Same reset as onStart: the continue button stops loading and can be pressed.
        findViewById<CustomSubmitButton>(R.id.billingAddressContinueButton).setLoading(false)
        findViewById<CustomSubmitButton>(R.id.billingAddressContinueButton).isEnabled = true
    }

    override fun hideSuggestions() {
        // Puts the continue button into its loading look and disables it, which blocks a second
        // submit until onStart or navigateToManualEntry resets it.
        findViewById<CustomSubmitButton>(R.id.billingAddressContinueButton).setLoading(true)
        findViewById<CustomSubmitButton>(R.id.billingAddressContinueButton).isEnabled = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing_address)

        // The adapter must exist before the list is set up below, because the list takes it as its
        // adapter.
        addressAdapter = AddressResultAdapter().apply {
            onItemSelected = AddressLookupResultHandler(this@BillingAddressEntryActivity)
        }

        findViewById<RecyclerView>(R.id.addressResultsList).run {
            layoutManager = LinearLayoutManager(this@BillingAddressEntryActivity, LinearLayoutManager.VERTICAL, false)
            // item decoration between the address results
            addItemDecoration(DividerItemDecoration(this@BillingAddressEntryActivity, DividerItemDecoration.VERTICAL))
            adapter = addressAdapter
        }

        // The presenter is attached only after the result list and adapter exist, so any view call
        // it makes during takeView finds them ready.
        presenter = ComponentProvider.component(this).billingAddressPresenter()
        presenter.takeView(this)
        // The state field starts hidden and is shown later only by updateStatesDropdown for a US
        // or Canadian country.
        findViewById<TextInputLayout>(R.id.state).visibility = View.GONE
        setSupportActionBar(findViewById(R.id.toolbar))
        ViewUtils.markHeadings(findViewById(R.id.toolbar))
        findViewById<ClickableTextView>(R.id.enterManualAddressButton).run {
            setOnClickListener(onSingleClickListenerFactory.create(ManualAddressAction(this@BillingAddressEntryActivity)))
        }

        findViewById<TextView>(R.id.resetButton).run {
            setOnClickListener(onSingleClickListenerFactory.create(BillingAddressInitializer(this@BillingAddressEntryActivity)))
        }
        findViewById<Toolbar>(R.id.toolbar).run {
            setNavigationOnClickListener(
                    onSingleClickListenerFactory.create(CloseSelfReference(this@BillingAddressEntryActivity)))
        }

        findViewById<CustomSubmitButton>(R.id.billingAddressContinueButton).setOnClickListener(
                onSingleClickListenerFactory.create(BillingAddressSubmitAction(this)))

        // Picking a country from the dropdown goes to this listener, which receives the activity.
        findViewById<AutoCompleteTextView>(R.id.countriesDropdown).setOnItemClickListener(
                PostcodeItemClickListener(this))

        findViewById<TextInputEditText>(R.id.addressSearchEditText).addTextChangedListener(
                SimpleTextWatcher(SearchQueryListener(this)))

        // the index tells the listener which field it belongs to
        findViewById<TextInputEditText>(R.id.firstNameEditText).onFocusChangeListener =
                BillingFieldFocusListener(this, 0)

        findViewById<TextInputEditText>(R.id.surnameEditText).onFocusChangeListener =
                BillingFieldFocusListener(this, 1)

        findViewById<TextInputEditText>(R.id.addressOneEditText).onFocusChangeListener =
                BillingFieldFocusListener(this, 2)

        findViewById<TextInputEditText>(R.id.addressTwoEditText).onFocusChangeListener =
                BillingFieldFocusListener(this, 3)

        findViewById<TextInputEditText>(R.id.addressThreeEditText).onFocusChangeListener =
                BillingFieldFocusListener(this, 4)

        findViewById<TextInputEditText>(R.id.townCityEditText).onFocusChangeListener =
                BillingFieldFocusListener(this, 5)

        findViewById<TextInputEditText>(R.id.postcodeEditText).onFocusChangeListener =
                BillingFieldFocusListener(this, 6)

        findViewById<AutoCompleteTextView>(R.id.statesDropdown).onFocusChangeListener =
                BillingFieldFocusListener(this, 7)

        findViewById<AutoCompleteTextView>(R.id.countriesDropdown).onFocusChangeListener =
                BillingFieldFocusListener(this, 8)

        findViewById<TextInputEditText>(R.id.addressSearchEditText).onFocusChangeListener =
                BillingFieldFocusListener(this, 9)

    }

    /**
     * Rebuilds the state list from the current country text. For example, CANADA loads the
     * Canadian province names, preselects the first one and shows the field, while FRANCE hides
     * the field and leaves the old list in place.
     */
    fun updateStatesDropdown() {
        val country = findViewById<AutoCompleteTextView>(R.id.countriesDropdown).text.toString()
        val isUsSelected = country == unitedStatesName
        val isCanadaSelected = country == canadaName

        if (!isUsSelected && !isCanadaSelected) {
            stateVisible = false
            findViewById<TextInputLayout>(R.id.state).visibility = View.GONE
        } else {
            if (findViewById<AutoCompleteTextView>(R.id.countriesDropdown).text.toString() == unitedStatesName) {
                val arrayAdapter = ArrayAdapter(
                        this,
                        R.layout.item_billing_address_country,
                        StateProvinceLists.usStates.map { it.name })
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                findViewById<AutoCompleteTextView>(R.id.statesDropdown).setAdapter(arrayAdapter)
                // Preselecting the first entry replaces any state already shown, so a caller that
                // wants another state must set it after this call. The false argument stops the
                // dropdown from filtering or popping up.
                findViewById<AutoCompleteTextView>(R.id.statesDropdown).setText(StateProvinceLists.usStates[0].name, false)
            }
            if (findViewById<AutoCompleteTextView>(R.id.countriesDropdown).text.toString() == canadaName) {
                val arrayAdapter = ArrayAdapter(
                        this,
                        R.layout.item_billing_address_country,
                        StateProvinceLists.canadianProvinces.map { it.name })
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                findViewById<AutoCompleteTextView>(R.id.statesDropdown).setAdapter(arrayAdapter)
                findViewById<AutoCompleteTextView>(R.id.statesDropdown).setText(StateProvinceLists.canadianProvinces[0].name, false)
            }

            // Reached only for US or Canada, after one of the two branches above has loaded a
            // list.
            stateVisible = true
            findViewById<TextInputLayout>(R.id.state).visibility = View.VISIBLE
        }
    }


    /**
     * Empties the query and the result list together, so no old suggestions stay visible after a
     * mode switch.
     */
    fun clearAddressSearch() {
        findViewById<TextInputEditText>(R.id.addressSearchEditText).clearFocus()
        // Setting the text also fires the text watcher attached in onCreate.
        findViewById<TextInputEditText>(R.id.addressSearchEditText).setText("")

        showAddressSuggestions(listOf())
    }

    fun showManualAddressForm() {
        // The search is cleared first, so the suggestions are emptied before the search field is
        // hidden.
        clearAddressSearch()

        findViewById<TextInputLayout>(R.id.addressSearch).visibility = View.GONE
        findViewById<TextInputLayout>(R.id.addressOne).visibility = View.VISIBLE
        findViewById<TextInputLayout>(R.id.addressTwo).visibility = View.VISIBLE
        findViewById<TextInputLayout>(R.id.addressThree).visibility = View.VISIBLE
        findViewById<TextInputLayout>(R.id.townCity).visibility = View.VISIBLE
        findViewById<TextInputLayout>(R.id.postcode).visibility = View.VISIBLE
        findViewById<TextInputLayout>(R.id.country).visibility = View.VISIBLE
        findViewById<TextView>(R.id.resetButton).visibility = View.VISIBLE

        // The manual-entry link is hidden here, so isManualEntryEnabled returns false while the
        // manual form is open.
        findViewById<ClickableTextView>(R.id.enterManualAddressButton).visibility = View.GONE

        // The state field's visibility is left to this call, which decides it from whatever the
        // country dropdown currently holds.
        updateStatesDropdown()
    }

    fun showAddressSearch() {
        clearAddressSearch()
        findViewById<TextInputLayout>(R.id.addressSearch).visibility = View.VISIBLE
        findViewById<TextInputLayout>(R.id.addressOne).visibility = View.GONE
        findViewById<TextInputLayout>(R.id.addressTwo).visibility = View.GONE
        findViewById<TextInputLayout>(R.id.addressThree).visibility = View.GONE
        findViewById<TextInputLayout>(R.id.townCity).visibility = View.GONE
        findViewById<TextInputLayout>(R.id.postcode).visibility = View.GONE
        findViewById<TextInputLayout>(R.id.country).visibility = View.GONE
        findViewById<TextView>(R.id.resetButton).visibility = View.GONE
        // Unlike the manual form, search mode always hides the state field, whatever country is
        // selected.
        findViewById<TextInputLayout>(R.id.state).visibility = View.GONE

        findViewById<ClickableTextView>(R.id.enterManualAddressButton).visibility = View.VISIBLE
    }

    /**
     * Maps a field to its input layout so errors can be shown on it. Any field not listed, such as
     * a state or country value, falls through to the postcode layout.
     */
    fun getFieldLayout(field: BillingAddressField): TextInputLayout {
        return when (field) {
            BillingAddressField.FIRST_NAME -> findViewById(R.id.firstName)
            BillingAddressField.SURNAME -> findViewById(R.id.surname)
            BillingAddressField.BILLING_ADDRESS_ONE -> findViewById(R.id.addressOne)
            BillingAddressField.CITY -> findViewById(R.id.townCity)
            else -> findViewById(R.id.postcode)
        }
    }

    override fun showAddressSuggestions(suggestions: List<AddressItems>) {
        // The adapter gets the current query together with the new items; an empty list, as passed
        // by clearAddressSearch, still shows the list with no rows.
        addressAdapter.searchString = findViewById<TextInputEditText>(R.id.addressSearchEditText).text.toString()
        addressAdapter.items = suggestions
        addressAdapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.addressResultsList).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.errorContainer).visibility = View.GONE
        // Showing results hides the manual-entry link, so isManualEntryEnabled returns false until
        // showMessage or showAddressSearch shows it again.
        findViewById<TextView>(R.id.enterManualAddressButton).visibility = View.GONE
    }

    // leaves the address search if it is focused, otherwise closes the screen
    override fun showLoading() {
        // hasFocus is read before showAddressSearch runs, because that call clears the field's
        // focus.
        if (findViewById<TextInputEditText>(R.id.addressSearchEditText).hasFocus()) {
            showAddressSearch()
        } else {
            finish()
        }
    }

    override fun showFieldError(field: BillingAddressField, errorMessage: String) {
        val layout = getFieldLayout(field)
        layout.run {
            isErrorEnabled = true
            // Sets the message on the field's layout; the error icon is then removed so only the
            // text appears.
            error = errorMessage
            errorIconDrawable = null
        }
    }

    override fun clearFieldError(field: BillingAddressField) {
        val layout = getFieldLayout(field)
        layout.run {
            error = null
            // Error text is cleared before error mode is turned off, which also drops the space
            // reserved for the message.
            isErrorEnabled = false
        }
    }

    /**
     * Swaps the country dropdown's choices for the given list, using the same item layouts as the
     * state dropdown.
     */
    override fun showValidationErrors(states: ArrayList<String>) {
        findViewById<AutoCompleteTextView>(R.id.countriesDropdown).setAdapter(
            ArrayAdapter(
                this,
                R.layout.item_billing_address_country,
                states
            ).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
        )
    }

    override fun showAddressDetails(addressDetails: AddressDetailsResponse) {

        // Only the first result is used. It must exist and be an AddressDetails, or this line
        // throws.
        val details = addressDetails.items[0] as AddressDetails

        // Uppercasing with Locale.ROOT makes a name such as "Canada" match canadaName, whatever
        // locale the device uses.
        val country = details.countryName.uppercase(Locale.ROOT)

        // Order matters here: the form is opened, then the country is written and
        // updateStatesDropdown runs again so the state list fits the new country. The province is
        // set last because that call overwrites the state with the first entry.
        showManualAddressForm()
        findViewById<AutoCompleteTextView>(R.id.countriesDropdown).setText(country, false)
        updateStatesDropdown()

        // For US and Canada the region goes into the state dropdown and line3 fills the third
        // line. Elsewhere the admin area name fills the third line instead.
        if (country == unitedStatesName
            || country == canadaName) {
            findViewById<AutoCompleteTextView>(R.id.statesDropdown).setText(details.provinceName, false)
            findViewById<TextInputEditText>(R.id.addressThreeEditText).setText(details.line3)
        } else {
            findViewById<TextInputEditText>(R.id.addressThreeEditText).setText(details.adminAreaName)
        }

        findViewById<TextInputEditText>(R.id.addressOneEditText).setText(details.line1)
        findViewById<TextInputEditText>(R.id.addressTwoEditText).setText(details.line2)
        findViewById<TextInputEditText>(R.id.townCityEditText).setText(details.city)
        findViewById<TextInputEditText>(R.id.postcodeEditText).setText(details.postalCode)
    }

    override fun showMessage(message: String) {
        // The error panel and the result list replace each other, and the manual-entry link is
        // shown as a way forward.
        findViewById<ConstraintLayout>(R.id.errorContainer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.enterManualAddressButton).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.addressResultsList).visibility = View.GONE
        findViewById<HtmlTextView>(R.id.errorMessage).text = message
    }

    override fun isManualEntryEnabled(): Boolean {
        // Reads the mode from the link's visibility. It is true in search mode or after
        // showMessage, and false after suggestions appear or the manual form opens.
        return findViewById<ClickableTextView>(R.id.enterManualAddressButton).visibility == View.VISIBLE
    }

    companion object {

        /**
         * Clears the address lines, town, postcode, country and state, but leaves first name and
         * surname as they are. Dropdown text is set without filtering.
         */
        fun clearAddressFields(activity: BillingAddressEntryActivity) {
            activity.findViewById<TextInputEditText>(R.id.addressOneEditText).setText("")
            activity.findViewById<TextInputEditText>(R.id.addressTwoEditText).setText("")
            activity.findViewById<TextInputEditText>(R.id.addressThreeEditText).setText("")
            activity.findViewById<TextInputEditText>(R.id.townCityEditText).setText("")
            activity.findViewById<TextInputEditText>(R.id.postcodeEditText).setText("")

            activity.findViewById<AutoCompleteTextView>(R.id.countriesDropdown).setText("", false)
            activity.findViewById<AutoCompleteTextView>(R.id.statesDropdown).setText("", false)
        }

    }
}
