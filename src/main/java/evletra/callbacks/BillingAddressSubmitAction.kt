/*
 * Submits the billing-address form. It first tracks a continue event carrying two flags from the
 * activity, whether manual entry was used and whether a lookup suggestion was tapped. It then
 * builds a NewBillingAddress from the current text of nine views and hands it to the presenter to
 * save.
 */
package evletra.callbacks

import android.widget.AutoCompleteTextView
import co.uk.peldemex.screen.evletra.BillingAddressEntryActivity
import com.google.android.material.textfield.TextInputEditText
import core.model.payment.NewBillingAddress
import billingaddress.BillingAddressEvent
import uk.co.icectoc.customer.R.id as ViewIds

class BillingAddressSubmitAction(
    private val activity: BillingAddressEntryActivity
) : () -> Unit {
    override fun invoke() {
        with(activity) {
            // The event is recorded before the save is attempted.
            presenter.trackEvent(
                event = BillingAddressEvent.CONTINUE,
                properties = mapOf(
                    "wasManualEnterClicked" to manualEntryActive,
                    "wasSearchSuggestionClicked" to addressLookupActive
                )
            )

            // Every field is read as plain text at tap time, so empty views send empty strings,
            // and the country and state codes are the dropdowns' displayed text.
            presenter.saveBillingAddress(
                NewBillingAddress(
                    firstName = findViewById<TextInputEditText>(ViewIds.firstNameEditText).text.toString(),
                    secondName = findViewById<TextInputEditText>(ViewIds.surnameEditText).text.toString(),
                    addressLine1 = findViewById<TextInputEditText>(ViewIds.addressOneEditText).text.toString(),
                    addressLine2 = findViewById<TextInputEditText>(ViewIds.addressTwoEditText).text.toString(),
                    addressLine3 = findViewById<TextInputEditText>(ViewIds.addressThreeEditText).text.toString(),
                    city = findViewById<TextInputEditText>(ViewIds.townCityEditText).text.toString(),
                    postcode = findViewById<TextInputEditText>(ViewIds.postcodeEditText).text.toString(),
                    countryCode = findViewById<AutoCompleteTextView>(ViewIds.countriesDropdown).text.toString(),
                    stateCode = findViewById<AutoCompleteTextView>(ViewIds.statesDropdown).text.toString()
                )
            )
        }
    }
}
