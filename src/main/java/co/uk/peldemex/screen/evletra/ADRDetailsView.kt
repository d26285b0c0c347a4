/*
 * Inflates the adr_details layout into this ConstraintLayout and fills it from a single bind call
 * that the host makes after construction. bindAdrDetails sets the status text and colour and shows
 * or hides the tick. For each of the three optional strings it either shows the matching view with
 * that text or collapses the view with GONE. The two link callbacks are not attached directly: a
 * shared ClickDebouncer wraps each one before it becomes a click listener.
 */
package co.uk.peldemex.screen.evletra

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import co.uk.peldemex.view.ClickableTextView
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class ADRDetailsView
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
        init {
            // Passing true attaches the inflated views as children of this layout, which lets the
            // findViewById calls in bindAdrDetails find them.
            LayoutInflater.from(context).inflate(R.layout.adr_details, this, true)
        }

        fun bindAdrDetails(
            statusText: String,
            optedIn: Boolean,
            ADRStatusTextColour: Int,
            adrExplanationText: String?,
            settingsLinkText: String?,
            onClickChangeButton: () -> Unit,
            learnMoreLinkText: String?,
            onClickLearnMoreLink: () -> Unit,
        ) {
            // ADRStatusTextColour is a colour resource id that ContextCompat.getColor resolves
            // here, so passing an already resolved ARGB value would fail the resource lookup.
            findViewById<TextView>(R.id.adrOptInStatus).setTextColor(
                ContextCompat.getColor(context, ADRStatusTextColour),
            )

            findViewById<TextView>(R.id.adrOptInStatus).text = statusText

            // INVISIBLE rather than GONE keeps the tick's space in the layout when the user is not
            // opted in.
            if (optedIn) findViewById<ImageView>(R.id.optInTick).visibility =
                View.VISIBLE else findViewById<ImageView>(R.id.optInTick).visibility = View.INVISIBLE

            // A null explanation collapses the view with GONE, while a non-null string shows it
            // with that text.
            adrExplanationText?.let {
                findViewById<TextView>(R.id.adrExplanation).visibility = View.VISIBLE
                findViewById<TextView>(R.id.adrExplanation).text = adrExplanationText
            } ?: run {
                findViewById<TextView>(R.id.adrExplanation).visibility = View.GONE
            }

            learnMoreLinkText?.let {
                findViewById<ClickableTextView>(R.id.adrLearnMoreLink).visibility = View.VISIBLE
                findViewById<ClickableTextView>(R.id.adrLearnMoreLink).text = learnMoreLinkText
                findViewById<ClickableTextView>(R.id.adrLearnMoreLink).visibility = View.VISIBLE
                // Each bind sets a fresh listener and replaces the one from any earlier bind, so
                // the latest callback runs through the wrapper that listenerFactory.create
                // returns.
                findViewById<ClickableTextView>(R.id.adrLearnMoreLink).setOnClickListener(
                    listenerFactory.create(onClickLearnMoreLink),
                )
            } ?: run {
                findViewById<ClickableTextView>(R.id.adrLearnMoreLink).visibility = View.GONE
            }

            settingsLinkText?.let {
                findViewById<ClickableTextView>(R.id.adrSettingsLink).visibility = View.VISIBLE
                findViewById<ClickableTextView>(R.id.adrSettingsLink).text = settingsLinkText
                findViewById<ClickableTextView>(R.id.adrSettingsLink).setOnClickListener(
                    listenerFactory.create(onClickChangeButton),
                )
            } ?: run {
                findViewById<ClickableTextView>(R.id.adrSettingsLink).visibility = View.GONE
            }
        }

        // It is declared after the init block, so it is initialised only after inflation, and the
        // two link listeners share it.
        private val listenerFactory = ClickDebouncer()
    }
