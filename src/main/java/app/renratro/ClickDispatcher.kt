/*
 * One click listener shared by many screens: kind picks a branch, which casts target and payload
 * to the types that branch expects and then acts on them. Depending on the branch it opens a URL,
 * shows a loading state, adds a journey event to the calendar, reports a selected card or table
 * cell, or hands the click to an in-app message view.
 */
package app.renratro

import android.view.View
import co.uk.peldemex.view.ClickableTextView
import co.uk.peldemex.view.CustomProgressView
import android.content.Intent
import uk.co.icectoc.customer.R

/**
 * Each kind needs its own target and payload types, and a mismatch throws ClassCastException on
 * click; any kind outside 0 to 5 takes the final branch.
 */
class ClickDispatcher(val kind: Int, val target: Any, val payload: Any) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        when (kind) {
            0 -> {
                val cta = target as co.uk.peldemex.screen.renratro.RenraTroActivity
                val response = payload as app.journey.ineligible.ChangeOfJourneyIneligibleScreen
                cta.openUrl(response.buttonUrl)
            }
            1 -> {
                val spotlight = target as co.uk.peldemex.screen.evletra.FlexiAdvanceInfoSpotlight
                val action = payload as (() -> Unit)
                // Switch to the loading state only once
                if (!spotlight.loading) {
                    spotlight.findViewById<CustomProgressView>(R.id.loadingAnimation).visibility = View.VISIBLE
                    spotlight.findViewById<ClickableTextView>(R.id.showTrainsButton).visibility = View.GONE
                    spotlight.loading = true
                }
                // The action runs on every click, even when the loading state was already shown.
                action()
            }
            2 -> {
                val context = target as co.uk.peldemex.screen.evletra.confirmation.TicketConfirmationActivity
                val events = payload as List<calendar.JourneyEvent>
                // The clicked view's tag holds the index of its event
                val journeyEvent = events[v!!.tag as Int]
                var location = journeyEvent.location
                val latitude = journeyEvent.latitude
                // Coordinates are appended only when both are present; location Leeds with 53.79
                // and -1.54 becomes Leeds, a newline, then @53.79,-1.54.
                if (latitude != null) {
                    val longitude = journeyEvent.longitude
                    if (longitude != null) {
                        location = "$location\n@$latitude,$longitude"
                    }
                }
                // An edit intent with the calendar event type asks a calendar app to open a new
                // event prefilled from these extras.
                val intent = Intent("android.intent.action.EDIT")
                intent.type = "vnd.android.cursor.item/event"
                intent.putExtra("beginTime", journeyEvent.startTime.toLong())
                intent.putExtra("endTime", journeyEvent.endTime.toLong())
                intent.putExtra("title", journeyEvent.title)
                intent.putExtra("description", journeyEvent.description)
                intent.putExtra("eventLocation", location)
                context.startActivity(intent)
            }
            3 -> {
                val onCardSelected = target as ((core.model.PaymentCard) -> Unit)
                val holder = payload as app.ui.selection.PaymentCardAdapter.PaymentCardViewHolder
                // The card is read from the holder when clicked, not when this listener was built.
                onCardSelected(holder.card)
            }
            4 -> {
                val listener = target as ((galvavik.TreeNode) -> Unit)
                val holder = payload as stationexplorer.StationTableAdapter.RowHolder
                listener(holder.cell)
            }
            5 -> {
                val dialog = target as com.dorsalin.sdk.view.InAppMessageDialog
                val button = payload as com.dorsalin.sdk.models.InAppMessagePayloadButton
                // Passes the dialog, the button and the clicked view to the static d as given.
                com.dorsalin.sdk.view.InAppMessageDialog.d(dialog, button, v)
            }
            else -> {
                val slideIn = target as com.dorsalin.sdk.view.InAppMessageSlideIn
                val button = payload as com.dorsalin.sdk.models.InAppMessagePayloadButton
                com.dorsalin.sdk.view.InAppMessageSlideIn.a(slideIn, button, v)
            }
        }
    }
}
