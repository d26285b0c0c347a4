/*
 * Display calls a billing address presenter makes: loading, field-level and summary validation
 * errors, address suggestions and details, and navigation to manual entry.
 */
package billingaddress

import app.presenter.MvpView
import core.repository.addressLookup.AddressDetailsResponse
import core.repository.addressLookup.AddressItems

interface BillingAddressView : MvpView {

    fun showLoading()

    fun showFieldError(field: BillingAddressField, message: String)

    fun showProgress3()

    fun clearFieldError(field: BillingAddressField)

    fun showAddressSuggestions(addressItems: List<AddressItems>)

    fun showAddressDetails(addressDetails: AddressDetailsResponse)

    fun isManualEntryEnabled(): Boolean

    fun showMessage(message: String)

    fun navigateToManualEntry()

    fun hideSuggestions()

    fun showValidationErrors(fieldErrors: ArrayList<String>)

    /**
     * City may be null, unlike both address lines, and the caller passes in whether manual entry
     * is enabled.
     */
    fun fillAddressFields(addressLine1: String, addressLine2: String, city: String?, isManualEntryEnabled: Boolean)

}
