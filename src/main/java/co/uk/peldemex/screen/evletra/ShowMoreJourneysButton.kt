/*
 * Shows a load-more control at one end of a journey list, fixed to earlier or later journeys by a
 * styled attribute read at construction. setState maps each JourneyListState to several things:
 * which child panel, label, arrow and spinner are visible, whether the control is enabled, and any
 * spoken announcements. The spinner's visibility also records whether loading was in progress, so
 * leaving loading announces that journeys were found. Child views are resolved through
 * findCachedView, which stores lookups in cachedViews. Construction ends in the LOADING state.
 */
package co.uk.peldemex.screen.evletra

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import co.uk.peldemex.view.CustomProgressView
import misatra.JourneyListState
import tasks.FontLoader
import uk.co.icectoc.customer.R
import app.util.AccessibilityRole
import app.util.ViewUtils

class ShowMoreJourneysButton(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Starts as EARLIER and is replaced in init from the attribute before any text or icon depends
     * on it.
     */
    private var direction = Direction.EARLIER
    /**
     * Keys are view ids. Only non-null lookups are stored, so an id that is not found is searched
     * again on each call.
     */
    private val cachedViews = mutableMapOf<Int, View?>()

    init {
        LayoutInflater.from(context).inflate(R.layout.show_more_journeys_button, this, true)

        context.obtainStyledAttributes(attrs, R.styleable.ShowMoreJourneysButton)
                .apply {
                    // Reads attribute index 0 with a default of 0, so a missing attribute gives
                    // EARLIER and 1 gives LATER. Any other value is outside Direction.values() and
                    // throws when indexed. The TypedArray is recycled straight after the read
                    // because nothing else uses it.
                    val buttonType = getInt(0, 0)
                    recycle()

                    // The styled attribute holds the direction's ordinal
                    direction = Direction.values()[buttonType]
                }

        // The arrow drawable is fixed here by direction; setState later only toggles its
        // visibility.
        with(findCachedView(R.id.showMoreJourneysButtonIcon) as ImageView) {
            background = when (direction) {
                Direction.LATER -> context.getDrawable(R.drawable.ic_down_arrow)
                Direction.EARLIER -> context.getDrawable(R.drawable.ic_up_arrow)
            }
        }

        // Starting in LOADING leaves the spinner visible, so the first DEFAULT or NO_MORE_JOURNEYS
        // call announces that journeys were found.
        setState(JourneyListState.LOADING)

        ViewUtils.setAccessibilityRoleWithHint(this, AccessibilityRole.BUTTON, "")
    }

    private fun getDefaultButtonText() = when (direction) {
        Direction.LATER -> context.getString(R.string.show_later_trains_button_title)
        Direction.EARLIER -> context.getString(R.string.show_earlier_trains_button_title)
    }

    private fun getNoMoreJourneysButtonText() = when (direction) {
        Direction.LATER -> context.getString(R.string.no_more_later_trains_button_title)
        Direction.EARLIER -> context.getString(R.string.no_more_earlier_trains_button_title)
    }

    private fun getLoadingFinishedAccessibilityAnnouncement() = when (direction) {
        Direction.LATER -> context.getString(R.string.later_journeys_found_accessibility_announcement)
        Direction.EARLIER -> context.getString(R.string.earlier_journeys_found_accessibility_announcement)
    }

    // Looks up a child view by id, caching it once found
    private fun findCachedView(resId: Int): View? {
        var view = cachedViews[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) cachedViews[resId] = view
        }
        return view
    }

    /**
     * Switches only the spinner and label; arrow and panel visibility are left to the setState
     * branch that calls it.
     */
    fun hideProgressBar() {
        (findCachedView(R.id.progressBar) as CustomProgressView).visibility = View.GONE
        (findCachedView(R.id.showMoreJourneysButtonText) as TextView).visibility = View.VISIBLE
    }

    /**
     * Sends the text through the system AccessibilityManager as a TYPE_ANNOUNCEMENT event. Nothing
     * is sent when accessibility is disabled.
     */
    fun announceForAccessibility(announcement: String) {
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilityManager.isEnabled) {
            val event = AccessibilityEvent.obtain()
            event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            event.text.add(announcement)
            accessibilityManager.sendAccessibilityEvent(event)
        }
    }

    fun setState(buttonState: JourneyListState) {
        when (buttonState) {
            JourneyListState.LOADING -> {
                visibility = VISIBLE
                // LOADING is the loading state: disabled, spinner shown, label and arrow hidden.
                isEnabled = false
                // The searching announcement is sent on every LOADING call, before the spinner is
                // shown.
                val announcement = context.getString(R.string.searching_accessibility_announcement)
                announceForAccessibility(announcement)

                (findCachedView(R.id.progressBar) as CustomProgressView).visibility = View.VISIBLE
                (findCachedView(R.id.showMoreJourneysButton) as LinearLayout).visibility = View.VISIBLE
                (findCachedView(R.id.findMoreTrainsButton) as LinearLayout).visibility = View.GONE
                (findCachedView(R.id.showMoreJourneysButtonText) as TextView).visibility = View.GONE
                (findCachedView(R.id.showMoreJourneysButtonIcon) as ImageView).visibility = View.GONE
            }
            JourneyListState.DEFAULT -> {
                visibility = VISIBLE
                isEnabled = true
                // This check must come before hideProgressBar. A visible spinner means the
                // previous state was LOADING, so the found announcement fires once on leaving
                // loading, not on a repeated DEFAULT call.
                if ((findCachedView(R.id.progressBar) as CustomProgressView).visibility == View.VISIBLE) {
                    announceForAccessibility(getLoadingFinishedAccessibilityAnnouncement())
                }
                hideProgressBar()
                (findCachedView(R.id.findMoreTrainsButton) as LinearLayout).visibility = View.GONE
                (findCachedView(R.id.showMoreJourneysButton) as LinearLayout).visibility = View.VISIBLE
                (findCachedView(R.id.showMoreJourneysButtonIcon) as ImageView).visibility = View.VISIBLE
                (findCachedView(R.id.showMoreJourneysButtonText) as TextView).apply {
                    text = getDefaultButtonText()
                    typeface = FontLoader.load(R.font.gotham_medium, context)
                }
            }
            JourneyListState.NO_MORE_JOURNEYS -> {
                visibility = VISIBLE
                // The control stays visible but disabled, with the arrow hidden and the no-more
                // text in the lighter book font.
                isEnabled = false
                if ((findCachedView(R.id.progressBar) as CustomProgressView).visibility == View.VISIBLE) {
                    announceForAccessibility(getLoadingFinishedAccessibilityAnnouncement())
                }
                hideProgressBar()
                (findCachedView(R.id.findMoreTrainsButton) as LinearLayout).visibility = View.GONE
                (findCachedView(R.id.showMoreJourneysButton) as LinearLayout).visibility = View.VISIBLE
                (findCachedView(R.id.showMoreJourneysButtonIcon) as ImageView).visibility = View.GONE
                (findCachedView(R.id.showMoreJourneysButtonText) as TextView).apply {
                    text = getNoMoreJourneysButtonText()
                    typeface = FontLoader.load(R.font.gotham_book, context)
                }
            }
            // Swaps to the find-more panel and never sends the found announcement, even when it
            // follows LOADING.
            JourneyListState.FIND_MORE_TRAINS -> {
                visibility = VISIBLE
                isEnabled = true
                hideProgressBar()
                (findCachedView(R.id.showMoreJourneysButton) as LinearLayout).visibility = View.GONE
                (findCachedView(R.id.findMoreTrainsButton) as LinearLayout).visibility = View.VISIBLE
                (findCachedView(R.id.findMoreTrainsButtonText) as TextView).text =
                        context.getString(R.string.find_more_trains_title)
            }
            JourneyListState.NO_JOURNEYS -> {
                // Hides the whole control without touching its children; the next visible state
                // resets the ones it uses.
                visibility = GONE
            }
        }
    }

    /** Which end of the journey list the button loads more trains for; the styled ButtonType holds its ordinal. */
    private enum class Direction { EARLIER, LATER }
}
