// Stand-in for a Facebook SDK internal, not public in the served SDK:
// its application-context accessor; only the members the app calls.
package sdk

import android.content.Context
import com.facebook.FacebookSdk

object AppContextHolder {
    /** The application context the SDK was started with. */
    val instance: Context get() = FacebookSdk.getApplicationContext()
}
