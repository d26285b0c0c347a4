// Stand-ins for Firebase Sessions' event logger (internal in the served library): encodes a session event for sending.
package sessions

/** A session event: its type and the session it belongs to. */
data class SessionEvent(val eventType: String, val sessionId: String, val timestampMicros: Long)

class EventGDTLogger {
    fun encode(event: SessionEvent): ByteArray =
        """{"eventType":"${event.eventType}","sessionId":"${event.sessionId}","timestampMicros":${event.timestampMicros}}""".toByteArray()

    companion object {
        @JvmStatic
        fun a(logger: EventGDTLogger, event: SessionEvent): ByteArray = logger.encode(event)
    }
}
