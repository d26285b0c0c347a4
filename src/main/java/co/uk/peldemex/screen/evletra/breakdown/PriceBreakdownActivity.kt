/*
 * Shows a ticket price breakdown that the presenter drives through the show callbacks. It covers
 * ordinary outbound and inbound journeys, split tickets, change-of-journey totals and savings
 * panels. Each callback builds a custom view and appends it to one of the layout's containers, and
 * nothing is cleared first, so calling a callback twice duplicates its section. Because the
 * activity is passed as the delegate to every TicketPriceBreakdownView, info taps come back
 * through onInfoTapped to the presenter. The presenter ends the screen through closeSelf, both
 * from the toolbar close handler and from its own logic.
 */
package co.uk.peldemex.screen.evletra.breakdown

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.fragment.base.BaseActivity
import app.priceview.CloseButtonTappedFunction
import app.priceview.PriceBreakdownView as CojPriceBreakdownView
import app.priceview.NewTicketDetailsView
import app.priceview.PriceBreakdownDelegate
import app.priceview.SavingDetailsView
import app.priceview.SavingItemView
import app.priceview.TicketPriceBreakdownView
import app.priceview.TotalSavedView
import app.storage.StorageProvider
import extensions.accessibilityDisplayPrice
import androidx.core.view.children
import app.util.component
import util.markHeadings
import extensions.penniesPartOfDisplayPrice
import extensions.poundsDisplayPrice
import journey2.CojPriceTotals
import journey2.PriceBreakdown
import journey2.SavingsBreakdown
import ticket.breakdown.PriceBreakdownPresenter
import ticket.breakdown.PriceBreakdownView
import uk.co.icectoc.customer.R

internal class PriceBreakdownActivity : BaseActivity(), PriceBreakdownView, PriceBreakdownDelegate {

    lateinit var presenter: PriceBreakdownPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_price_breakdown)
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).markHeadings()

        presenter = component.createTicketPricePresenter()
        // The view is attached before any listener is wired, so the presenter may call the show
        // methods from inside takeView.
        presenter.takeView(this)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(analyticsState.wrapClickListener(CloseButtonTappedFunction(presenter)))
    }

    /**
     * Always adds one savings panel with a title; the item rows and total are filled in and shown
     * only when the journeySavings list is non-empty.
     */
    override fun showPromotions(savingsBreakdown: SavingsBreakdown) {
        val savingsView = SavingDetailsView(this)
        savingsView.setTitle(getString(R.string.savings_title))

        //For each saving, add its view to outer savings container
        if (savingsBreakdown.journeySavings.isNotEmpty()) {
            for (saving in savingsBreakdown.journeySavings) {
                val valueInPennies = saving.valueInPennies
                val name = saving.name

                // A saving with a null value gets no row and is only logged. The total below still
                // comes from totalInPennies and is not summed from the rows shown, so it can
                // differ from the visible items.
                if (valueInPennies != null) {
                    val savingView = SavingItemView(valueInPennies, savingsView.context, name)
                    (savingsView.findCachedView(R.id.savingsItemsContainer) as LinearLayout).addView(savingView)

                } else {
                    StorageProvider.logger2.e("Tried to display a discount with no value. Name: $name")
                }
            }

            val totalsView = TotalSavedView(savingsBreakdown.totalInPennies, savingsView.context)
            (savingsView.findCachedView(R.id.savingsItemsContainer) as LinearLayout).addView(totalsView)
            (savingsView.findCachedView(R.id.savingsItemsContainer) as LinearLayout).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.savingDetailsContainer).addView(savingsView)
    }

    override fun showTotals(cojPriceTotals: CojPriceTotals) {
        findViewById<Toolbar>(R.id.toolbar).title = resources.getString(R.string.price_breakdown_coj_title)
        findViewById<TextView>(R.id.priceBreakdownTotalTitle).text =
            resources.getString(R.string.coj_price_breakdown_total_payable)

        val totalsView = CojPriceBreakdownView(this)
        totalsView.setPriceBreakdown(cojPriceTotals)
        findViewById<LinearLayout>(R.id.priceBreakdownContainer).addView(totalsView)

        // The amount payable for a change of journey is the fare difference plus the admin fee;
        // for example, a deltaFare of 1250 and an adminFee of 1000 give 2250. Pounds and pennies
        // go into separate text views, and a spoken form goes into the container's content
        // description for accessibility.
        val cojTotal = cojPriceTotals.deltaFare + cojPriceTotals.adminFee

        findViewById<TextView>(R.id.priceBreakdownTotalPricePounds).text = cojTotal.poundsDisplayPrice()
        findViewById<TextView>(R.id.priceBreakdownTotalPricePennies).text = cojTotal.penniesPartOfDisplayPrice()
        findViewById<LinearLayout>(R.id.priceTotalContainer).contentDescription = getString(
            R.string.price_breakdown_total_content_description,
            cojTotal.accessibilityDisplayPrice(false)
        )

        // A refund panel appears only when the original ticket cost strictly more than the new
        // one. For example, 5000 − 3000 = 2000 shows it, while a result of 0 or less adds nothing.
        // The panel shows a refund message and wallet icon, not the amount.
        val refund = cojPriceTotals.originalTicketTotal - cojPriceTotals.newTicketTotal
        if (refund > 0) {
            val savingsView = SavingDetailsView(this)
            savingsView.setTitle(getString(R.string.coj_price_breakdown_refund_title))
            (savingsView.findCachedView(R.id.expectingARefundText) as TextView).visibility = View.VISIBLE
            (savingsView.findCachedView(R.id.savingDetailsTitle) as TextView)
                .setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(savingsView.context, R.drawable.ic_redwallet), null, null, null)
            findViewById<LinearLayout>(R.id.savingDetailsContainer).addView(savingsView)
        }
    }

    override fun showSplitBreakdown(priceBreakdown: PriceBreakdown) {
        val splitTicketDetailsView = NewTicketDetailsView(this)
        splitTicketDetailsView.setTicketDetails(priceBreakdown)
        findViewById<LinearLayout>(R.id.ticketDetailsContainer).addView(splitTicketDetailsView)
        findViewById<LinearLayout>(R.id.ticketDetailsContainer).visibility = View.VISIBLE
    }

    override fun showBreakdown(priceBreakdown: PriceBreakdown) {

        findViewById<TextView>(R.id.priceBreakdownTotalTitle).text =
            resources.getString(R.string.price_breakdown_total)

        val outboundPriceBreakdown = TicketPriceBreakdownView(this)
        // Passing this activity as the delegate is how taps on this view reach onInfoTapped.
        outboundPriceBreakdown.bindJourneyBreakdown(priceBreakdown.outboundTicket, this)
        findViewById<LinearLayout>(R.id.priceBreakdownContainer).addView(outboundPriceBreakdown)

        // A single journey has no inbound ticket, so only the outbound view is added.
        priceBreakdown.inboundTicket?.let {
            val inboundPriceBreakdown = TicketPriceBreakdownView(this)
            inboundPriceBreakdown.bindJourneyBreakdown(it, this)
            findViewById<LinearLayout>(R.id.priceBreakdownContainer).addView(inboundPriceBreakdown)
        }

        findViewById<TextView>(R.id.priceBreakdownTotalPricePounds).text =
            priceBreakdown.ticketTotal.poundsDisplayPrice()
        findViewById<TextView>(R.id.priceBreakdownTotalPricePennies).text =
            priceBreakdown.ticketTotal.penniesPartOfDisplayPrice()
        findViewById<LinearLayout>(R.id.priceTotalContainer).contentDescription = getString(
            R.string.price_breakdown_total_content_description,
            priceBreakdown.ticketTotal.accessibilityDisplayPrice(false)
        )
    }

    /**
     * Only TicketPriceBreakdownView children are affected, which leaves out the
     * CojPriceBreakdownView added by showTotals. Only views already added when this runs are
     * affected, so it must come after showBreakdown.
     */
    override fun setSmartSaveVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.priceBreakdownContainer).children
            .filter { child -> child is TicketPriceBreakdownView }
            .map { item -> item as TicketPriceBreakdownView }
            .forEach { it.setSmartSaveInfoButtonVisibility(visible) }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }

    override fun onInfoTapped() {
        // Sent through analyticsState so the presenter's handler runs inside the analytics
        // wrapper, as the toolbar and button clicks are.
        analyticsState.performAction(presenter::onSaveMoreInfoClicked)
    }

    override fun closeSelf() {
        finish()
    }
}
