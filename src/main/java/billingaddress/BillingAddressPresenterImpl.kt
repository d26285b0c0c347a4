package billingaddress

import app.addressLookup.AddressLookupRepository
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.model.codec.GeoLocation
import app.payment2.PaymentMethodProvider
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.payment.NewBillingAddress
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The billing address form: address search and lookup, field checks, and on a valid address the
 * payment start, whose page the view opens.
 */
class BillingAddressPresenterImpl(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    private val analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
    private val addressLookupRepository: AddressLookupRepository,
    private val paymentMethodProvider: PaymentMethodProvider,
) : BillingAddressPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /** Searches are ranked around the middle of Great Britain. */
    private val searchOrigin = GeoLocation(54.0, -2.5)

    override fun onViewTaken() {
        super.onViewTaken()
        // Country names in capitals, as the form compares them ("UNITED STATES", "CANADA").
        view.showValidationErrors(
            ArrayList(Locale.getISOCountries().map { Locale("", it).getDisplayCountry(Locale.UK).uppercase() }.sorted())
        )
    }

    override fun navigateToNext() {
        (view as? android.app.Activity)?.finish()
    }

    override fun saveBillingAddress(address: NewBillingAddress) {
        val missing = listOf(
            BillingAddressField.FIRST_NAME to address.firstName,
            BillingAddressField.SURNAME to address.secondName,
            BillingAddressField.BILLING_ADDRESS_ONE to address.addressLine1,
            BillingAddressField.CITY to address.city,
            BillingAddressField.POSTCODE to address.postcode,
        ).filter { (field, value) -> checkRequired(field, value) }
        if (missing.isNotEmpty()) {
            trackEvent(BillingAddressEvent.VALIDATION_ERROR, mapOf("fields" to missing.joinToString { it.first.name }))
            return
        }
        view.hideSuggestions()
        paymentMethodProvider.setBillingAddress(address)
        paymentMethodProvider.initiatePayment(
            view,
            { url, title, isPayPal, token -> view.fillAddressFields(url, title, token, isPayPal) },
            { paymentMethodProvider.getPaymentError()?.let { view.showMessage(it.message) }; view.navigateToManualEntry() },
            view::navigateToManualEntry,
            null,
            null
        )
    }

    override fun trackEvent(event: BillingAddressEvent, properties: Map<String, Any>) {
        analyticsProvider.trackEvent(
            when (event) {
                BillingAddressEvent.ADDRESS_SEARCH -> AnalyticsEvent.BillingAddressSearchTapped
                BillingAddressEvent.CONTINUE -> AnalyticsEvent.BillingAddressContinueTapped
                BillingAddressEvent.MANUAL -> AnalyticsEvent.BillingAddressEnterManuallyTapped
                BillingAddressEvent.VALIDATION_ERROR -> AnalyticsEvent.BillingAddressErrorOnContinue
                BillingAddressEvent.SUGGESTION_TAPPED -> AnalyticsEvent.BillingAddressSuggestionTapped
                BillingAddressEvent.NO_SEARCH_RESULTS -> AnalyticsEvent.BillingAddressNoSearchResults
            },
            properties
        )
    }

    /** An address chosen from the suggestions: its details fill the form. */
    override fun setFirstName(firstName: String) {
        launch {
            when (val result = addressLookupRepository.fetchAddressDetails(firstName)) {
                is Result.Success -> view.showAddressDetails(result.data)
                is Result.Failure -> view.showAddressSuggestions(emptyList())
            }
        }
    }

    /** The search text typed so far. */
    override fun setSurname(surname: String) {
        launch {
            showSuggestions(surname, addressLookupRepository.searchAddress(surname, searchOrigin))
        }
    }

    /** A postcode picked for a country: a postcode is required. */
    override fun setAddressLines(addressLine1: String, addressLine2: String) {
        checkRequired(BillingAddressField.POSTCODE, addressLine1)
    }

    /** A town or city for a country: the town is required. */
    override fun setPostcodeAndCity(postcode: String, city: String) {
        checkRequired(BillingAddressField.CITY, postcode)
    }

    /** The surname, as the form passes it on leaving that field: it is required. */
    override fun setAddressLine2(addressLine2: String) {
        checkRequired(BillingAddressField.SURNAME, addressLine2)
    }

    override fun setAddressLine1(addressLine1: String) {
        checkRequired(BillingAddressField.BILLING_ADDRESS_ONE, addressLine1)
    }

    /** The town or city, as the form passes it on leaving that field: it is required. */
    override fun setPostcode(postcode: String) {
        checkRequired(BillingAddressField.CITY, postcode)
    }

    /** The first name, as the form passes it on leaving that field: it is required. */
    override fun setCity(city: String) {
        checkRequired(BillingAddressField.FIRST_NAME, city)
    }

    /** A group of addresses chosen from the suggestions (search text, group id): its addresses are listed. */
    override fun setFullName(firstName: String, surname: String) {
        launch {
            showSuggestions(firstName, addressLookupRepository.expandAddressContainer(firstName, surname, searchOrigin))
        }
    }

    private fun showSuggestions(query: String, result: Result<core.repository.addressLookup.AddressSearchResponse>) {
        val items = (result as? Result.Success)?.data?.items.orEmpty()
        if (items.isEmpty()) trackEvent(BillingAddressEvent.NO_SEARCH_RESULTS, mapOf("query" to query))
        view.showAddressSuggestions(items)
    }

    /** Shows or clears the field's error; true when the value is missing. */
    private fun checkRequired(field: BillingAddressField, value: String): Boolean {
        val isMissing = value.isBlank()
        if (isMissing) view.showFieldError(field, "This field is required") else view.clearFieldError(field)
        return isMissing
    }
}
