/*
 * Shows a leg's reserved seats. showReservedSeats loads the coach options into a list shared with
 * the coach schematic adapter, sets the seat text, hides the seat map button or the schematic when
 * there is nothing to show, and scrolls toward the reserved coach. Last, it wires the delegate, so
 * a tap on the seat map button and the start of a drag on the schematic each reach one of its
 * actions.
 */
package co.uk.peldemex.screen.journeys

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.journey2.ActionListener as TrainWelcomeDelegate
import app.journey2.ActionListener
import app.journey2.CoachSchematicAdapter
import co.uk.peldemex.view.ClickableTextView
import core.model.shared.Leg
import core.screen.home.CoachOption
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class TrainWelcomeLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    
    private val viewCache = java.util.LinkedHashMap<Int, android.view.View>()

    /**
     * Caches views by id; a lookup that finds nothing returns null without caching.
     */
    fun findChildById(id: Int): android.view.View? {
        return viewCache.getOrPut(id) {
            findViewById(id) ?: return null
        }
    }
    /**
     * Replaced on each showReservedSeats call before setDelegate uses it.
     */
    var onSingleClickListenerFactory: ClickDebouncer = ClickDebouncer()
    /**
     * The same list backs every adapter made below, so clearing and refilling it changes what the
     * schematic shows.
     */
    private val coachItems = ArrayList<CoachOption>()
    /**
     * Kept so setDelegate can remove the previous scroll listener; otherwise each call would add
     * another, and one drag would fire the secondary action several times.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.train_welcome, this, true)
    }

    private fun setDelegate(listener: ActionListener) {
        (findChildById(R.id.showSeatMapButton) as ClickableTextView).setOnClickListener(onSingleClickListenerFactory.create { listener.onPrimaryAction() })
        scrollListener?.let { (findChildById(R.id.coachSchematic) as RecyclerView).removeOnScrollListener(it) }
        val newListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    listener.onSecondaryAction()
                }
            }
        }
        scrollListener = newListener
        (findChildById(R.id.coachSchematic) as RecyclerView).addOnScrollListener(newListener)
    }

    private fun setReservedSeatText(text: String?) {
        (findChildById(R.id.seatInformationText) as TextView).text = text
    }

    fun showReservedSeats(
        singleClickFactory: ClickDebouncer,
        leg: Leg,
        coachOptions: List<CoachOption>,
        text: String?,
        delegate: TrainWelcomeDelegate,
        seatMapWidth: Int
    ) {
        onSingleClickListenerFactory = singleClickFactory

        // A fresh adapter is set on every call and reads coachItems as it stands.
        with(findChildById(R.id.coachSchematic) as RecyclerView) {
            adapter = CoachSchematicAdapter(
                context = this@TrainWelcomeLayout.context,
                coachList = coachItems,
            )
        }

        // Coach options load whenever they differ from the current coachItems.
        if (coachItems != coachOptions) {
            coachItems.clear()
            coachItems.addAll(coachOptions)
            with(findChildById(R.id.coachSchematic) as RecyclerView) {
                adapter?.notifyDataSetChanged()
            }
        }

        // The seat map button is only ever hidden here, never made visible again.
        if (leg.reservedSeats == null) {
            (findChildById(R.id.showSeatMapButton) as ClickableTextView).visibility = View.GONE
        }

        setReservedSeatText(text)

        // An empty coach list hides both the schematic and the seat map button instead of
        // scrolling.
        if (coachItems.isNotEmpty()) {
            // Getting the initial position of the carriage in the LinearLayoutManager
            this.measure(0, 0)
            // Worked example: seatMapWidth 1080 with 16 px margins on each side gives 1048; a
            // coach 200 px wide with left padding 8 gives (1048 - 200) / 2 - 8 = 416 in integer
            // arithmetic, which puts that coach near the middle.
            val availableWidth = seatMapWidth -
                (findChildById(R.id.coachSchematic) as RecyclerView).marginLeft
            val recyclerViewWidth = availableWidth -
                (findChildById(R.id.coachSchematic) as RecyclerView).marginRight

            // No scroll happens when the first coach's view is not laid out yet, since
            // findViewByPosition then returns null.
            val coachView = (findChildById(R.id.coachSchematic) as RecyclerView).layoutManager?.findViewByPosition(0)
            if (coachView != null) {
                val layoutManager = (findChildById(R.id.coachSchematic) as RecyclerView).layoutManager as LinearLayoutManager
                // The target is the coach of the first reserved seat; indexOfFirst gives -1 when
                // no coach matches.
                val position = coachItems.indexOfFirst { it.coachId == leg.reservedSeats?.get(0)?.coachId }
                val coachWidth = coachView.width
                val scrollOffset =
                    (recyclerViewWidth - coachWidth) /
                        2 - (findChildById(R.id.coachSchematic) as RecyclerView).paddingLeft
                // Instruct the RecyclerView to update the initial position
                layoutManager.scrollToPositionWithOffset(position, scrollOffset)
            }
        } else {
            (findChildById(R.id.coachSchematic) as RecyclerView).visibility = View.GONE
            (findChildById(R.id.showSeatMapButton) as ClickableTextView).visibility = View.GONE
        }
        // Wiring comes last, so the new listeners use the debouncer just stored from
        // singleClickFactory.
        setDelegate(delegate)
    }
}
