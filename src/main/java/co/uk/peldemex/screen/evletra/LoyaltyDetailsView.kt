/*
 * A card that shows booking loyalty details in several modes; each mode makes the whole view
 * visible and switches parts of the inflated layout on or off. showLoyaltyInfo resets the card to
 * a title, icon and description, hiding the cashback, link, spacer and indented text. The other
 * methods then reveal cashback text, a link or an indented description on top of the current
 * state. Because showLoyaltyInfo hides those parts, it has to run before the methods that reveal
 * them, as updateDeliveryAddress does.
 */
package co.uk.peldemex.screen.evletra

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import co.uk.peldemex.view.ClickableTextView
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class LoyaltyDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {
    val viewState = ClickDebouncer()

    init {
        LayoutInflater.from(context).inflate(R.layout.loyalty_details, this, true)
    }

    /**
     * Also drops the text, so a later mode that shows this line starts from nothing stale.
     */
    fun clearCashback() {
        findViewById<TextView>(R.id.loyaltyCashback).visibility = GONE
        findViewById<TextView>(R.id.loyaltyCashback).text = null
    }

    fun showLoyaltyInfo(
        title: String?,
        drawable: Int,
        description: String?
    ) {
        visibility = VISIBLE

        clearCashback()

        findViewById<View>(R.id.horizontalSpacer).visibility = GONE
        findViewById<ClickableTextView>(R.id.loyaltyLink).visibility = GONE
        findViewById<TextView>(R.id.loyaltyIndentedDescription).visibility = GONE

        findViewById<TextView>(R.id.loyaltyTitle).text = title
        findViewById<TextView>(R.id.loyaltyDescription).visibility = VISIBLE
        findViewById<TextView>(R.id.loyaltyDescription).text = description

        // The icon goes on the start side, which flips in right-to-left layouts. Passing 0 as the
        // drawable, as updateDeliveryAddress does, leaves the title with no icon.
        findViewById<TextView>(R.id.loyaltyTitle).setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0)
    }

    fun setLoyaltyTitle(title: String) =
        findViewById<TextView>(R.id.loyaltyTitle).setText(title)

    /** The credit earned on this booking, with a link that runs onLinkTapped. */
    fun showLoyaltyCredit(cashback: String, onLinkTapped: () -> Unit) {
        visibility = VISIBLE
        findViewById<TextView>(R.id.loyaltyCashback).visibility = VISIBLE
        findViewById<TextView>(R.id.loyaltyCashback).text = cashback
        findViewById<ClickableTextView>(R.id.loyaltyLink).visibility = VISIBLE
        // Each call replaces the earlier click listener, so only the latest onLinkTapped runs.
        findViewById<ClickableTextView>(R.id.loyaltyLink).setOnClickListener { onLinkTapped() }
    }

    /** The credit of this booking given to a charity, and what that means. */
    fun setDonatingToCharity(donated: String, description: String) {
        visibility = VISIBLE
        findViewById<TextView>(R.id.loyaltyCashback).visibility = VISIBLE
        findViewById<TextView>(R.id.loyaltyCashback).text = donated
        findViewById<TextView>(R.id.loyaltyIndentedDescription).visibility = VISIBLE
        findViewById<TextView>(R.id.loyaltyIndentedDescription).text = description
    }

    /** A card with a title and text; tapping its link runs onLinkTapped. */
    fun updateDeliveryAddress(title: String, description: String, onLinkTapped: () -> Unit) {
        // Resetting the card hides the link; the next lines show it again with the new listener.
        showLoyaltyInfo(title, 0, description)
        findViewById<ClickableTextView>(R.id.loyaltyLink).visibility = VISIBLE
        findViewById<ClickableTextView>(R.id.loyaltyLink).setOnClickListener { onLinkTapped() }
    }
}
