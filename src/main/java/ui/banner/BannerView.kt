/*
 * Declares the view side of a banner form. It covers applying a theme, styling the title and body,
 * building buttons and navigation, moving between numbered steps, and rendering form fields or a
 * message for the presenter.
 */
package ui.banner

import android.widget.Button
import androidx.appcompat.widget.f_2
import com.lorrovia.sdk.ubform.sdk.banner.BannerConfigNavigation
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme
import fields.FormField
import listeners.OfferListener
import org.json.JSONException

interface BannerView {
    fun applyTheme(theme: UbInternalTheme, backupNavigationIcons: Boolean)
    fun setListener(listener: OfferListener)

    fun applyTitleStyle(title: String, theme: UbInternalTheme)
    fun applyBodyStyle(body: String, theme: UbInternalTheme)
    fun createButton(text: String, theme: UbInternalTheme): Button
    fun createLinkButton(text: String, theme: UbInternalTheme): Button
    fun createNavigation(navigation: BannerConfigNavigation, theme: UbInternalTheme): f_2
    fun setStepCount(stepCount: Int)
    fun showStep(step: Int)

    @Throws(JSONException::class)
    fun showFields(fields: List<FormField<*>>, hideKeyboard: Boolean)
    fun showMessage(message: String)
}
