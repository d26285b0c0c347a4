// Stand-in for a Facebook SDK internal, not public in the served SDK:
// its application-context accessor; only the members the app calls.
package sdk

import android.content.Context
import com.facebook.FacebookSdk

object AppContextHolder {
    /** The application context the SDK was started with. */
    val instance: Context get() = FacebookSdk.getApplicationContext()

    fun appContext(): Context = instance

    /** Whether the app limits event and data use (the SDK's limit-event-usage setting). */
    fun isValid(context: Context): Boolean = FacebookSdk.getLimitEventAndDataUsage(context)
}
