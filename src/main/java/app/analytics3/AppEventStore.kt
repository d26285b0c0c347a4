package app.analytics3

import com.facebook.appevents.AppEvent
import com.facebook.appevents.AppEventsLogger as EventLogger
import app.appevents.PendingEvents
import com.facebook.appevents.AccessTokenAppIdPair as SessionKey
import app.appevents.SessionState
import app.guard.CrashGuard
import com.facebook.internal.AttributionIdentifiers as DeviceIdentifiers
import com.facebook.FacebookSdk as AppContextHolder

/**
 * Stores/maintains the main state of the App Event session
 */
internal class AppEventStore(variant: Int)
{
    /** Session State Map - storage for session state model objects; every variant starts empty */
    val stateMap: HashMap<Any?, Any?> = if (variant != 1) HashMap() else HashMap()

    /**
     * To add multiple events into the app event store
     *
     * @param events    Events to act on
     */
    @Synchronized
    fun logEvents(events: PendingEvents)
    {
        // Stays null if events is guarded or reading its entries throws; nothing is then added.
        var entriesCopy: Set<Map.Entry<SessionKey, List<AppEvent>>>? = null
        if (!CrashGuard.isGuarded(events))
        {
            try
            {
                entriesCopy = events.events.entries
            } catch (e: Throwable)
            {
                // The failure is reported to CrashGuard instead of propagating from here.
                CrashGuard.reportCrash(events, e)
            }
        }
        for ((key, value) in entriesCopy ?: return)
        {
            // A null session means no device identifiers were found, and that key's events are
            // dropped.
            val sessionStateModel = getOrCreateSessionState(key)
            if (sessionStateModel != null)
            {
                for (event in value)
                {
                    sessionStateModel.addEvent(event)
                }
            }
        }
    }

    /**
     * Gets the total number of events in the store across all session types
     *
     * @return the number of events
     */
    @Synchronized
    fun getEventCount(): Int
    {
        var count = 0
        for (value in stateMap.values)
        {
            // The cast requires every stored value to be a SessionState.
            val sessionStateModel = value as SessionState
            // Each session is locked while its size is read, on top of the store's own lock.
            synchronized(sessionStateModel) {
                if (!CrashGuard.isGuarded(sessionStateModel))
                {
                    try { count += sessionStateModel.events.size }
                    catch (e: Throwable) { CrashGuard.reportCrash(sessionStateModel, e) }
                }
            }
        }
        return count
    }

    /**
     * Gets the first float value stored for the specified param or NaN if it is not found
     * @param param
     * The param to retrieve data from
     * @param sessionStateKey
     * The key of the map holding the param
     * @return The first value of the param, or NaN
     */
    fun getFloatValue(param: String?, sessionStateKey: Any?): Float
    {
        // A missing key, null data or an empty array all yield NaN, so callers must test with
        // isNaN, since NaN never equals NaN.
        if(!stateMap.containsKey(sessionStateKey))
        {
            return Float.NaN
        }

        @Suppress("UNCHECKED_CAST")
        val data = stateMap[sessionStateKey] as HashMap<String?, FloatArray?>?
        if((data != null) && data.containsKey(param))
        {
            val paramData = data[param]
            if(paramData == null)
            {
                return Float.NaN
            }
            else if(paramData.size > 0)
            {
                // Only the first element is returned; the rest are ignored.
                return paramData[0]
            }
        }

        return Float.NaN
    }

    /**
     * Gets either the existing model state object or creates a new one
     *
     * @param key       The key that the session is tied to
     * @return          The state container
     */
    @Synchronized
    fun getOrCreateSessionState(key: SessionKey): SessionState?
    {
        var sessionStateModel = stateMap[key] as SessionState?
        if (sessionStateModel == null)
        {
            // Identifiers come from the application context; without them no session is created.
            val context = AppContextHolder.getApplicationContext()
            val identifiers = DeviceIdentifiers.getAttributionIdentifiers(context)
            if (identifiers != null)
            {
                sessionStateModel = SessionState(identifiers, EventLogger.getAnonymousAppDeviceGUID(context))
            }
        }
        if (sessionStateModel == null)
        {
            return null
        }
        // Stores the model under key whether it was just created or already present.
        stateMap[key] = sessionStateModel
        return sessionStateModel
    }

    /**
     * Gets the keys stored in [stateMap].
     *
     * @return A Set of the stored keys
     */
    @Synchronized
    fun getKeys(): Set<Any?>
    {
        // This is the live key view of stateMap, not a copy: later changes show through it, and
        // the lock ends on return.
        return stateMap.keys
    }
}
