package webview

import android.content.Context
import app.idfa.OptInStatusStore
import com.facebook.appevents.AppEventsLogger

/**
 * Facebook app events for one screen. Callers check [userTrackingOptInProvider] before logging;
 * the logger is made on first use, so a user who never opted in never starts it.
 */
class FacebookSdkHelper(
    val userTrackingOptInProvider: OptInStatusStore,
    private val homeActivity: Context,
) {
    val appEventsLogger: AppEventsLogger by lazy { AppEventsLogger.newLogger(homeActivity) }
}
