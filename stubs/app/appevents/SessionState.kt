// Stand-ins for the Facebook SDK's app-event batches (internal in the served SDK): the events waiting to be sent, per access token and app.
package app.appevents

import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.internal.AttributionIdentifiers

/** Events waiting to be sent, grouped by the access token and app they belong to. */
class PendingEvents(val events: HashMap<AccessTokenAppIdPair, List<AppEvent>> = HashMap())

/** The events of one access token and app, with the device identifiers they are sent with. */
class SessionState(val identifiers: AttributionIdentifiers, val anonymousAppDeviceGUID: String) {
    private val accumulated = mutableListOf<AppEvent>()

    val events: List<AppEvent>
        @Synchronized get() = accumulated.toList()

    @Synchronized
    fun addEvent(event: AppEvent) {
        accumulated.add(event)
    }
}
