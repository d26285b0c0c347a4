/*
 * Fills a notification card either from a HorizonDisplayNotification tied to a journey or from
 * plain values given by the caller. bindNotification sets the title, icon and message and shows
 * the optional timetable and seat change sections. It also builds one spoken description from all
 * of these. It then wires the options and dismiss buttons according to third-party import,
 * isEligibleForCoj and cancellation. showNotification is a simpler path that takes lambdas instead
 * of the BannerListener.
 */
package co.uk.peldemex.screen.journeys

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.horizon.HorizonDisplayNotification
import app.horizon.NotificationIcon
import app.horizon.SeatChangeBlock
import app.horizon.TimetableChangeBlock
import journey2.Journey2
import app.journey2.SeatChangeView
import uk.co.icectoc.customer.R

class HorizonNotificationBanner(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    /**
     * Nullable, so the banner can be bound before a listener exists. Every button handler calls it
     * with ?. and drops taps while it is null.
     */
    var tapListener: BannerListener? = null

    init {
        // With attachToRoot set to true, the layout's children go inside this LinearLayout, which
        // is why the findViewById calls below search this view directly.
        LayoutInflater.from(context).inflate(
            R.layout.horizon_notification_banner,
            this,
            true
        )
    }

    interface BannerListener {
        fun onBannerTapped()
        fun onOptionsTapped()
        fun onDismissTapped()
    }

    private fun setIcon(icon: NotificationIcon) {
        // WARNING maps to the red alert drawable and ALERT to the red error drawable; any other
        // value gets the info drawable.
        when (icon) {
            NotificationIcon.WARNING -> setNotificationTitleIcon(R.drawable.ic_alert_red)
            NotificationIcon.ALERT -> setNotificationTitleIcon(R.drawable.ic_error_red)
            else -> setNotificationTitleIcon(R.drawable.ic_info_medium)
        }
    }

    private fun setNotificationTitleIcon(iconId: Int) {
        // Only the start drawable is set; the top, end and bottom drawables are cleared by passing
        // 0.
        findViewById<TextView>(R.id.horizonNotificationTitle).setCompoundDrawablesWithIntrinsicBounds(
            iconId,
            0,
            0,
            0
        )
    }

    private fun setTimetableChangeDisplay(timetableChangeBlock: TimetableChangeBlock) {
        // With no new time, the section is left untouched, so it keeps whatever visibility the
        // layout or an earlier bind gave it.
        timetableChangeBlock.newTime?.let { newTime ->
            findViewById<LinearLayout>(R.id.timetableChangeDisplay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.timetableChangeDisplayNewTime).text = newTime
            timetableChangeBlock.oldTime?.let { oldTime ->
                findViewById<TextView>(R.id.timetableChangeDisplayOldTime).text = oldTime
                // Adds the strike-through flag while keeping the existing paint flags, so the old
                // time shows crossed out next to the new one.
                findViewById<TextView>(R.id.timetableChangeDisplayOldTime).paintFlags =
                    findViewById<TextView>(R.id.timetableChangeDisplayOldTime).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } ?: let {
                // Without an old time, only the new time remains visible.
                findViewById<TextView>(R.id.timetableChangeDisplayOldTime).visibility = View.GONE
            }
        }
    }

    private fun setSeatChangeDisplay(changeBlocks: List<SeatChangeBlock>) {
        // Creates one SeatChangeView per block and appends it, in list order, to the changeBlocks
        // container. Nothing already in the container is removed.
        for (change in changeBlocks) {
            val changeView = SeatChangeView(context)
            changeView.setContent(change)
            findViewById<LinearLayout>(R.id.changeBlocks).addView(changeView)
        }
    }

    fun bindNotification(journey: Journey2, notification: HorizonDisplayNotification) {
        /* Shared across generic and Horizon notifications */
        findViewById<TextView>(R.id.horizonNotificationTitle).text = notification.title
        setIcon(notification.icon)
        findViewById<TextView>(R.id.horizonNotificationMessage).text = notification.description
        // The spoken description starts from the message, or from empty text when the message is
        // null. Each section below appends to it, and it finally becomes the content description
        // of changeBlocks.
        var accessibilityText = notification.description ?: ""

        /* Timetable change details */
        notification.timetableChangeBlock?.let { updateTime ->
            updateTime.newTime?.let { newTime ->
                accessibilityText += context.getString(
                    R.string.horizon_notification_accessible_departure_time,
                    newTime
                )
            }
            setTimetableChangeDisplay(updateTime)
        } ?: let {
            // A missing timetable block hides the whole timetable section.
            findViewById<LinearLayout>(R.id.timetableChangeDisplay).visibility = View.GONE
        }

        /* Seat Change details */
        notification.seatChangeBlocks?.let {
            setSeatChangeDisplay(it)
            for (eachSeatChange in it) {
                if (eachSeatChange.isMultiLeg) {
                    accessibilityText += context.getString(
                        R.string.horizon_notification_accessible_leg, eachSeatChange.headerText
                    )
                }

                if (eachSeatChange.isCancelled) {
                    // A cancelled seat change adds only its cancellation message followed by ". ";
                    // its new seats are not read out.
                    accessibilityText += eachSeatChange.cancelledSeatMessage + ". "
                } else {
                    eachSeatChange.newSeats?.let {
                        if (eachSeatChange.multipleSeats) {
                            // For "A1,A2,A3", replaceAfterLast gives "A1,A2, and ". Appending the
                            // last split item, "A3", then gives "A1,A2, and A3".
                            val seatsString = it.replaceAfterLast(",", " and ")
                            accessibilityText += context.getString(R.string.horizon_notification_accessible_new_seats, seatsString + it.split(',').last())
                        } else {
                            accessibilityText += context.getString(R.string.horizon_notification_accessible_new_seat, it)
                        }
                    }
                }
            }
        }

        val isThirdPartyImport = journey.isThirdPartyImport
        // A third-party import adds an extra sentence to the spoken text, shows a visible message,
        // and leaves the options button with no new label or handler.
        if (isThirdPartyImport) {
            val thirdPartyMessage = context.getString(R.string.horizon_notification_third_party_app_message)
            accessibilityText += " $thirdPartyMessage"
        }

        findViewById<LinearLayout>(R.id.changeBlocks).contentDescription = accessibilityText

        if (isThirdPartyImport) {
            findViewById<TextView>(R.id.thirdPartyAppHorizonMessage).visibility = View.VISIBLE
        }

        if (!isThirdPartyImport) {
            // If isEligibleForCoj is true, the options button shows the options label and calls
            // onOptionsTapped. Otherwise it shows the manage-booking label and calls
            // onBannerTapped.
            if (notification.isEligibleForCoj) {
                findViewById<TextView>(R.id.horizonNotificationOptionsButton).setOnClickListener { tapListener?.onOptionsTapped() }
                findViewById<TextView>(R.id.horizonNotificationOptionsButton).text = resources.getString(R.string.horizon_notification_show_options)
            } else {
                findViewById<TextView>(R.id.horizonNotificationOptionsButton).setOnClickListener { tapListener?.onBannerTapped() }
                findViewById<TextView>(R.id.horizonNotificationOptionsButton).text = resources.getString(R.string.horizon_notification_manage_booking)
            }
        }

        // A cancelled journey gets no dismiss button; otherwise the button is shown and wired to
        // onDismissTapped.
        if (notification.isJourneyCancelled) {
            findViewById<TextView>(R.id.horizonNotificationDismissButton).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.horizonNotificationDismissButton).setOnClickListener { tapListener?.onDismissTapped() }
            findViewById<TextView>(R.id.horizonNotificationDismissButton).visibility = View.VISIBLE
        }

    }

    fun showNotification(isAlert: Boolean, title: String?, messageText: String?, optionsButtonText: String?, onLinkClicked: () -> Unit, onDismissClicked: () -> Unit) {
        findViewById<TextView>(R.id.horizonNotificationTitle).text = title
        findViewById<TextView>(R.id.horizonNotificationMessage).text = messageText
        // A null options text hides the options button. This method never makes the button visible
        // again, so a hide from an earlier call persists.
        if (optionsButtonText != null) {
            findViewById<TextView>(R.id.horizonNotificationOptionsButton).text = optionsButtonText
            findViewById<TextView>(R.id.horizonNotificationOptionsButton).setOnClickListener { onLinkClicked() }
        } else {
            findViewById<TextView>(R.id.horizonNotificationOptionsButton).visibility = View.GONE
        }
        // An alert uses the red alert icon and hides dismiss. Any other notice uses the info icon
        // and shows a dismiss button that calls onDismissClicked.
        if (isAlert) {
            setNotificationTitleIcon(R.drawable.ic_alert_red)
            findViewById<TextView>(R.id.horizonNotificationDismissButton).visibility = View.GONE
        } else {
            setNotificationTitleIcon(R.drawable.ic_info_medium)
            findViewById<TextView>(R.id.horizonNotificationDismissButton).visibility = View.VISIBLE
            findViewById<TextView>(R.id.horizonNotificationDismissButton).setOnClickListener { onDismissClicked() }
        }
    }

    fun setOnHorizonBannerTappedListener(callback: BannerListener) {
        tapListener = callback
    }

}
