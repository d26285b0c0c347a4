/*
 * On an item click, normalizes the postcode field and sends the postcode and town/city texts to
 * the presenter, each paired with the country dropdown's text. It then refreshes the states
 * dropdown.
 */
package evletra.callbacks

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import app.extensions.normalizeInput
import co.uk.peldemex.screen.evletra.BillingAddressEntryActivity
import com.google.android.material.textfield.TextInputEditText
import uk.co.icectoc.customer.R

internal class PostcodeItemClickListener(
    private val activity: BillingAddressEntryActivity
) : AdapterView.OnItemClickListener {

    /**
     * The clicked position, id and views are ignored, and only the current field texts are read.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val postcodeEditText = activity.findViewById<TextInputEditText>(R.id.postcodeEditText)
        normalizeInput(postcodeEditText)
        activity.presenter.setAddressLines(
            postcodeEditText.text.toString(),
            activity.findViewById<AutoCompleteTextView>(R.id.countriesDropdown)
                .text.toString()
        )
        activity.presenter.setPostcodeAndCity(
            activity.findViewById<TextInputEditText>(R.id.townCityEditText).text.toString(),
            activity.findViewById<AutoCompleteTextView>(R.id.countriesDropdown)
                .text.toString()
        )
        // The refresh runs last, after both presenter calls have received the new values.
        activity.updateStatesDropdown()
    }
}
