package sytano

import app.time.TimeUtils as TimeInstant

/**
 * Callers treat a null message as no warning; the presenter then removes any warning already
 * shown.
 */
interface StaleDataMessageProvider {
    /**
     *  Returns a message to inform the user the data they are seeing might be stale, depending on how long ago the
     *  journey data was fetched - null if data is not stale enough to show a message.
     */
    fun formatStaleDataMessage(
        outbound: TimeInstant?,
        inbound: TimeInstant?,
        updatedInbound: TimeInstant?,
        timeFetched: Double?
    ): String?
}
