package app.ui2

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture as ObservableFuture
import sdk.SdkConfig
import session.ActivityTracker
import session.SessionInfo
import session.SessionLogger
import settings.AppSettingsManager
import java.util.concurrent.TimeoutException

class DelayedTask : Runnable {
    @JvmField
    val kind: Int

    @JvmField
    val millis: Long

    @JvmField
    val firstArg: Any

    @JvmField
    val secondArg: Any

    constructor(millis: Long, context: Context, activityName: String) {
        kind = 1
        this.millis = millis
        firstArg = activityName
        secondArg = context
    }

    override fun run() {
        when (kind) {
            0 -> {
                val outputFuture = firstArg as ObservableFuture<*>
                val completer = secondArg as CallbackToFutureAdapter.Completer<*>
                // Kind 0 is a timeout: it fails the completer and cancels the future only if the
                // future is still pending when this runs.
                if (!outputFuture.isDone) {
                    completer.setException(TimeoutException("Cannot complete surfaceList within $millis"))
                    outputFuture.cancel(true)
                }
            }
            else -> {
                // Starts, renews or extends the activity session at the given timestamp
                val timestamp = millis
                val activityName = firstArg as String
                val appContext = secondArg as Context

                // Determine the time of the last event
                val lastEventTime = ActivityTracker.currentSession?.lastEventTime

                // Kind 1 keeps one session in ActivityTracker, comparing this timestamp with that
                // session's last event time.
                if (ActivityTracker.currentSession == null) {
                    // If there is no current session, create a new one
                    ActivityTracker.currentSession = SessionInfo(timestamp, null)

                    // Log the activation of the session
                    SessionLogger.logActivateApp(activityName, ActivityTracker.appId, appContext)
                } else if (lastEventTime != null) {
                    val timeDiff = timestamp - lastEventTime

                    // Settings are queried on every event that follows an existing one.
                    val settings = AppSettingsManager.querySettings(SdkConfig.getApplicationId())

                    // Check if the time difference exceeds the timeout threshold
                    if (timeDiff > (settings?.sessionTimeoutSeconds ?: 60) * 1000) {
                        // Log the end of the current session and the start of a new one
                        SessionLogger.logDeactivateApp(activityName, ActivityTracker.currentSession, ActivityTracker.appId)
                        SessionLogger.logActivateApp(activityName, ActivityTracker.appId, appContext)

                        // Replace the current session with a new one
                        ActivityTracker.currentSession = SessionInfo(timestamp, null)
                    } else if (timeDiff > 1000L) {
                        // Count an interruption of the current session
                        val session = ActivityTracker.currentSession
                        if (session != null) {
                            session.interruptionCount++
                        }
                    }
                }

                // Record the last event time and save the current session
                ActivityTracker.currentSession?.lastEventTime = timestamp
                // Runs on every path, including a session that had no last event time, so the next
                // event measures its gap from this timestamp.
                ActivityTracker.currentSession?.save()
            }
        }
    }

    constructor(outputFuture: ObservableFuture<*>, completer: CallbackToFutureAdapter.Completer<*>, millis: Long) {
        kind = 0
        firstArg = outputFuture
        secondArg = completer
        this.millis = millis
    }
}
