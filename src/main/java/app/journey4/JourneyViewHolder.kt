/*
 * Defines the view holders of a journey results list: five that only wrap a view and a context,
 * and a table row holder that binds a journey's logo, duration, warning icon and price. Price
 * binding goes through bindPrices. It sets the pounds and pennies texts and toggles the big
 * first-class price. It then builds the accessibility description from priceFromLabel or a
 * first-class string, followed by formatPriceLabel. The row's journey must be assigned before its
 * click listeners read it.
 */
package app.journey4

import misatra.PriceFromOption
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.booking.Logger2
import app.util.PriceFormatter
import misatra.JourneyOption2
import uk.co.icectoc.customer.R

/**
 * The base constructor takes the view and then the context, while every subclass takes the context
 * first; the context is kept for string lookups.
 */
internal sealed class JourneyViewHolder(view: View, val context: Context) : RecyclerView.ViewHolder(view) {

    internal class SpacerJourneyViewHolder(context: Context, view: View) : JourneyViewHolder(view, context) {
        companion object {
            const val DEFAULT_INDEX = 0
        }
    }

    internal class LoadingJourneyViewHolder(context: Context, view: View) : JourneyViewHolder(view, context) {
        companion object {
            const val DEFAULT_INDEX = 0
        }
    }

    internal class EmptyJourneyViewHolder(context: Context, view: View) : JourneyViewHolder(view, context) {
        companion object {
            const val DEFAULT_INDEX = 0
        }
    }

    internal class ErrorJourneyViewHolder(context: Context, view: View) : JourneyViewHolder(view, context) {
        companion object {
            const val DEFAULT_INDEX = 0
        }
    }

    internal class ShowLaterJourneysViewHolder(context: Context, view: View) : JourneyViewHolder(view, context) {
        companion object {
            const val DEFAULT_INDEX = 0
        }
    }

    internal class JourneyOptionTableViewHolder(context: Context, view: View) : JourneyViewHolder(view, context) {
        val priceLogger = Logger2("JourneyOptionTableViewHolder")
        /**
         * Must be assigned before a click reaches JourneyClickListener, which reads it then;
         * reading it unset throws UninitializedPropertyAccessException.
         */
        lateinit var journey: JourneyOption2

        fun priceFromLabel(
            priceLabel: Int,
            bigLabelAdditive: Boolean,
            journeyContainsReturn: Boolean
        ): String {
            // A label of 0 is rejected with NullPointerException, so callers must pass a non-zero
            // code.
            if (priceLabel == 0) {
                throw NullPointerException()
            }
            // The label is stored one above its position, so shift it back before matching
            val resId: Int = when (priceLabel - 1) {
                // For example, code 2 maps to the single label and code 6 to the inbound label.
                1 -> R.string.journey_option_single_price_from_label
                2 -> R.string.journey_option_return_price_from_label
                3 -> R.string.journey_option_change_price_from_label
                4 -> R.string.journey_option_outbound_price_from_label
                5 -> R.string.journey_option_inbound_price_from_label
                else -> {
                    // Codes 1, 7 and above, and negatives land here: a return journey takes the
                    // return label first; otherwise the flag picks single when false and change
                    // when true.
                    if (journeyContainsReturn) {
                        R.string.journey_option_return_price_from_label
                    } else if (!bigLabelAdditive) {
                        R.string.journey_option_single_price_from_label
                    } else {
                        R.string.journey_option_change_price_from_label
                    }
                }
            }
            return context.getString(resId)
        }

        fun hideFirstClassPrice() {
            // Hides a container separate from bigFirstClassPrice, which bindPrices toggles;
            // nothing in this class makes the container visible again.
            itemView.findViewById<LinearLayout>(R.id.firstClassPriceContainer).visibility = View.GONE
        }

        internal companion object {
            const val DEFAULT_INDEX = 0
            fun updatePrices(
                holder: JourneyOptionTableViewHolder,
                priceInPennies: Int,
                journeyContainsReturn: Boolean,
                journeyContainsChange: Boolean,
                isFirstClassChange: Boolean,
                priceLabel: Int
            ) {
                // isFirstClassReturn is forced to false, so the big first-class price is hidden
                // and the description always comes from priceFromLabel.
                holder.bindPrices(priceInPennies, journeyContainsReturn, false, journeyContainsChange, isFirstClassChange, priceLabel)
            }

            fun formatPriceLabel(priceInPennies: Int, withPlus: Boolean): String {
                // A zero price gives "Free" with no plus sign; otherwise "+" goes before
                // PriceFormatter.formatPrice's text only when withPlus is set.
                if (priceInPennies == 0) {
                    return "Free"
                }
                val priceTagString: String = if (withPlus) "+" else ""
                val priceString = PriceFormatter.formatPrice(priceInPennies, false)
                return priceTagString + priceString
            }
        }

        fun bindJourney(journeyOption: JourneyOption2, lnerWarningsMode: Boolean) {
            // The logo shows only with a non-null image URL and either isLnerJourney set or
            // warnings mode on.
            val imageIsVisible = (journeyOption.isLnerJourney || lnerWarningsMode) && journeyOption.tocImageUrl != null
            itemView.findViewById<ImageView>(R.id.tocLogo).visibility =
                if (imageIsVisible) View.VISIBLE else View.GONE

            itemView.findViewById<TextView>(R.id.journeyDuration).text = journeyOption.talteNex
            itemView.findViewById<ImageView>(R.id.warningIcon).visibility =
                if (journeyOption.showWarningIcon) View.VISIBLE else View.GONE
        }

        /** The row's price; a train included in the flexible ticket shows as free. */
        fun updatePrices(
            priceInPennies: Int, journeyContainsReturn: Boolean, isFirstClass: Boolean = false,
            isChangeOfJourney: Boolean, isIncludedInFlexiTicket: Boolean, priceFromOption: PriceFromOption
        ) = bindPrices(priceInPennies, journeyContainsReturn, isFirstClass, isChangeOfJourney, isIncludedInFlexiTicket, priceFromOption)

        fun bindPrices(
            priceInPennies: Int, journeyContainsReturn: Boolean, isFirstClassReturn: Boolean,
            journeyContainsChange: Boolean, isFirstClassChange: Boolean,
            journeyOptionPriceLabel: Int
        ) {
            // A zero price or isFirstClassChange shows "Free" and hides the pennies. The else
            // branch makes the pennies visible again, which matters because RecyclerView reuses
            // holders across rows.
            if (priceInPennies == 0 || isFirstClassChange) {
                itemView.findViewById<TextView>(R.id.cheapestPricePounds).text = "Free"
                itemView.findViewById<TextView>(R.id.cheapestPricePennies).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.cheapestPricePennies).visibility = View.VISIBLE
                // A change journey puts "+" before the pounds; pounds and pennies come from
                // separate PriceFormatter calls on the same value.
                itemView.findViewById<TextView>(R.id.cheapestPricePounds).text =
                    (if (journeyContainsChange) "+" else "") + PriceFormatter.formatPounds(priceInPennies)
                itemView.findViewById<TextView>(R.id.cheapestPricePennies).text =
                    PriceFormatter.formatPennies(priceInPennies)
            }
            val bigFirstClassPriceVisibility =
                if (isFirstClassReturn) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.bigFirstClassPrice).visibility =
                bigFirstClassPriceVisibility
            val baseName: String
            // With isFirstClassReturn set, priceFromLabel is skipped, so a label of 0 does not
            // throw on this path.
            if (isFirstClassReturn) {
                baseName = context.getString(
                    if (journeyContainsReturn)
                        R.string.journey_option_first_class_return_from_accessibility_label
                    else
                        R.string.journey_option_first_class_single_from_accessibility_label
                )
            } else {
                baseName = priceFromLabel(journeyOptionPriceLabel, journeyContainsChange, journeyContainsReturn)
            }
            // The description follows the free rule: with isFirstClassChange the price passed is
            // 0, giving "<label> Free" even when priceInPennies is non-zero; a change journey
            // otherwise gets "+" before the price.
            itemView.findViewById<TextView>(R.id.cheapestPricePounds).contentDescription =
                baseName + " " + formatPriceLabel(if (isFirstClassChange) 0 else priceInPennies, journeyContainsChange)
        }
    }
}
