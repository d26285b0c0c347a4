/*
 * Shows one flexi product as a card whose layout depends on productType. With 1 it shows the
 * ticket area and puts validityText in timeUntilExpiry. With 0 it hides the ticket area and shows
 * a labelled validity line plus the activation button. Any other value leaves those views
 * untouched. bind is the entry point: it stores the passed ClickDebouncer, calls the private setup
 * helpers that read it, and ends with accessibility text. Views are found once by id and kept in
 * viewCache. Every tap is forwarded to flexiCardClickHandler, read when the tap happens.
 */
package app.journey2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.DimensionUtils
import app.util.ViewUtils
import app.util.AppUtils.setHtmlText
import co.uk.peldemex.view.HtmlTextView
import app.collections.ListUtils
import androidx.core.content.ContextCompat as ContextResources
import journey2.FlexiProduct
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class FlexiCardView(context: Context) : LinearLayout(context) {
    /**
     * Inflating with attachToRoot true adds the layout as a child of this LinearLayout and returns
     * this card itself, so rootView is the card.
     */
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.item_flexi_card, this, true)
    /**
     * Maps a view id to the view found for it. Ids with no matching view are not stored, so they
     * are searched again on each call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Read only inside click lambdas, so it must be assigned before the first tap rather than
     * before bind. An unassigned read throws UninitializedPropertyAccessException.
     */
    lateinit var flexiCardClickHandler: FlexiCardClickHandler
    /**
     * Replaced by the instance passed to bind. The setup helpers read this field, so they must run
     * after that assignment.
     */
    private var clickFactory = ClickDebouncer()

    /**
     * Returns the cached view, or else searches the hierarchy with findViewById and caches a hit.
     * It returns null for an id not in this card, and most callers assert the result with !!.
     */
    fun findCachedView(id: Int): View? {
        val cached = viewCache[id]
        if (cached != null) {
            return cached
        }
        val view: View? = findViewById(id)
        if (view != null) {
            viewCache[id] = view
        }
        return view
    }

    /**
     * Order matters: clickFactory is set first because setUpFullDetailsClickListener,
     * setUpDayPassActivationButton and setupReservationTextAndClickListener read it. On a recycled
     * card, types 0 and 1 reset each view they use to VISIBLE or GONE, so a previous product's
     * state does not carry over. Any other type changes only the accessibility text.
     */
    fun bind(singleClickFactory: ClickDebouncer, flexiProduct: FlexiProduct, showReservations: Boolean) {
        this.clickFactory = singleClickFactory

        val productStatus: Int = flexiProduct.productType

        val endStation = flexiProduct.endStation
        val startStation = flexiProduct.startStation
        val validityText = flexiProduct.validityInformation
        val validityContentDescription = flexiProduct.validityInformationContentDescription
        val ticketBubbleText = flexiProduct.ticketTypeBubbleText

        // Status ordinal: 1 = active product, 0 = upcoming product
        when (productStatus) {
            // Active product: green bubble, visible and tappable ticket area, and validityText
            // shown as-is in timeUntilExpiry. The activation button and the validityText view are
            // hidden.
            1 -> {
                val bubble = findCachedView(R.id.upcomingFlexiBubble)!! as TextView
                bubble.text = ticketBubbleText
                bubble.background = ContextResources.getDrawable(context, R.drawable.flexi_bubble_green)

                (findCachedView(R.id.ticketLayout)!! as LinearLayout).visibility = View.VISIBLE
                (findCachedView(R.id.ticketLayout)!! as LinearLayout).setOnClickListener(
                    singleClickFactory.create {
                        // The lambda captures this flexiProduct, so a tap reports the product
                        // bound at that time.
                        flexiCardClickHandler.onTicketClicked(
                            flexiProduct
                        )
                    }
                )
                setUpFullDetailsClickListener(flexiProduct)
                (findCachedView(R.id.activateDayPassButton)!! as TextView).visibility = View.GONE
                (findCachedView(R.id.validityText)!! as TextView).visibility = View.GONE
                (findCachedView(R.id.timeUntilExpiry)!! as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.timeUntilExpiry)!! as TextView).text = validityText
                (findCachedView(R.id.timeUntilExpiry)!! as TextView).contentDescription =
                    validityContentDescription

                // When reservations are shown, the helper makes the divider and reservation area
                // visible. Otherwise both are hidden, so a reused card never keeps the other
                // state.
                if (showReservations) {
                    setupReservationTextAndClickListener(flexiProduct)
                } else {
                    findCachedView(R.id.divider)!!.visibility = View.GONE
                    (findCachedView(R.id.seatReservationLayout)!! as ConstraintLayout).visibility = View.GONE
                }

                setBidirectionalStations(startStation, endStation)
            }
            // Upcoming product: gray bubble and hidden ticket area. validityText goes through
            // DimensionUtils.formatWithLabels with the two labels into the validityText view, and
            // timeUntilExpiry is hidden.
            0 -> {
                val bubble = findCachedView(R.id.upcomingFlexiBubble)!! as TextView
                bubble.text = ticketBubbleText
                bubble.background = ContextResources.getDrawable(context, R.drawable.flexi_bubble_gray)

                (findCachedView(R.id.ticketLayout)!! as LinearLayout).visibility = View.GONE
                setUpFullDetailsClickListener(flexiProduct)
                // Only this branch configures the activation button; type 1 simply hides it.
                setUpDayPassActivationButton(flexiProduct)
                (findCachedView(R.id.validityText)!! as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.validityText)!! as TextView).text =
                    DimensionUtils.formatWithLabels(validityText, ListUtils.listOf("Expires:", "Passes available:"))
                (findCachedView(R.id.validityText)!! as TextView).contentDescription =
                    validityContentDescription
                (findCachedView(R.id.timeUntilExpiry)!! as TextView).visibility = View.GONE

                if (showReservations) {
                    setupReservationTextAndClickListener(flexiProduct)
                } else {
                    findCachedView(R.id.divider)!!.visibility = View.GONE
                    (findCachedView(R.id.seatReservationLayout)!! as ConstraintLayout).visibility = View.GONE
                }

                setBidirectionalStations(startStation, endStation)
            }

            else -> {}
        }

        // Runs for every productType, including values the when ignores.
        setUpAccessibility(flexiProduct)
    }

    /**
     * Applies the same role and hint to the four buttons. It then gives the whole card a
     * description built from bidirectional_station_content_description and the start and end
     * stations.
     */
    private fun setUpAccessibility(flexiProduct: FlexiProduct) {
        ViewUtils.setAccessibilityRoleWithHint(
            findCachedView(R.id.activateDayPassButton)!! as TextView,
            1,
            ""
        )
        ViewUtils.setAccessibilityRoleWithHint(
            findCachedView(R.id.eTicketButton)!! as TextView,
            1,
            ""
        )
        ViewUtils.setAccessibilityRoleWithHint(
            findCachedView(R.id.fullDetailsButton)!! as TextView,
            1,
            ""
        )
        ViewUtils.setAccessibilityRoleWithHint(
            findCachedView(R.id.reserveSeatsButton)!! as TextView,
            1,
            ""
        )
        val contentDescription = resources.getString(
            R.string.bidirectional_station_content_description,
            flexiProduct.startStation,
            flexiProduct.endStation
        )

        // rootView is this card, so screen readers announce the station description for the card
        // as a whole.
        rootView.contentDescription = contentDescription

        (findCachedView(R.id.reserveSeatsButton)!! as TextView).contentDescription =
            resources.getString(R.string.reserve_seat_button_content_description)
    }

    private fun setUpDayPassActivationButton(flexiProduct: FlexiProduct) {
        val activationButtonText = flexiProduct.activationButtonText
        // When activationButtonText is null, the button is hidden and the method returns early.
        // Its background, text colour and listener stay as an earlier bind left them.
        if (activationButtonText != null) {
            (findCachedView(R.id.activateDayPassButton)!! as TextView).text = activationButtonText
            (findCachedView(R.id.activateDayPassButton)!! as TextView).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.activateDayPassButton)!! as TextView).visibility = GONE
            return
        }
        // An invalid product gets the inactive drawable, grey text and an empty listener. The
        // empty listener replaces any earlier one, so a recycled card cannot report activation. A
        // valid product gets the active look and a listener that reports the product.
        if (!flexiProduct.isCurrentlyValid) {
            (findCachedView(R.id.activateDayPassButton)!! as TextView).background = ContextResources.getDrawable(context, R.drawable.rounded_flexi_button_inactive)
            (findCachedView(R.id.activateDayPassButton)!! as TextView).setTextColor(ContextResources.getColor(context, R.color.boulder))
            (findCachedView(R.id.activateDayPassButton)!! as TextView).setOnClickListener {}
        } else {
            (findCachedView(R.id.activateDayPassButton)!! as TextView).background = ContextResources.getDrawable(context, R.drawable.rounded_flexi_button_active)
            (findCachedView(R.id.activateDayPassButton)!! as TextView).setTextColor(ContextResources.getColor(context, R.color.white))
            (findCachedView(R.id.activateDayPassButton)!! as TextView).setOnClickListener(clickFactory.create { flexiCardClickHandler.onActivateDayPassClicked(flexiProduct) })
        }
    }

    /**
     * Reads clickFactory at call time, so the listener uses the instance stored by bind.
     */
    private fun setUpFullDetailsClickListener(flexiProduct: FlexiProduct) {
        (findCachedView(R.id.fullDetailsButton)!! as TextView).setOnClickListener(
            clickFactory.create { flexiCardClickHandler.onFullDetailsClicked(flexiProduct) }
        )
    }

    /**
     * Shows the divider and reservation area and sets the banner text. The reserve-seats tap
     * passes no product to the handler.
     */
    private fun setupReservationTextAndClickListener(flexiProduct: FlexiProduct) {
        findCachedView(R.id.divider)!!.visibility = View.VISIBLE
        (findCachedView(R.id.seatReservationLayout)!! as ConstraintLayout).visibility = View.VISIBLE
        (findCachedView(R.id.seatReservationText)!! as TextView).text = flexiProduct.seatReservationBannerText
        (findCachedView(R.id.reserveSeatsButton)!! as TextView).setOnClickListener(
            clickFactory.create { flexiCardClickHandler.onReserveSeatsClicked() }
        )
    }

    /**
     * Fills bidirectional_station_label with the two stations and renders the result as HTML in
     * the HtmlTextView.
     */
    fun setBidirectionalStations(startStation: String, endStation: String) {
        // There is no !! here; a missing view fails at the cast instead.
        val textView = findCachedView(R.id.bidirectionalStations) as HtmlTextView
        val text = resources.getString(R.string.bidirectional_station_label, startStation, endStation)
        setHtmlText(textView, text, context, 2)
    }

    /**
     * Same effect as assigning flexiCardClickHandler directly.
     */
    fun setOnFlexiCardTappedListener(callback: FlexiCardClickHandler) {
        flexiCardClickHandler = callback
    }

    /**
     * Callbacks for the card's four tappable areas. Only onReserveSeatsClicked receives no
     * product.
     */
    interface FlexiCardClickHandler {
        fun onReserveSeatsClicked()

        fun onFullDetailsClicked(product: FlexiProduct)

        fun onActivateDayPassClicked(product: FlexiProduct)

        fun onTicketClicked(flexiProduct: FlexiProduct)
    }
}
