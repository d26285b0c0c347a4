// Stand-in for a Facebook SDK internal, not public in the served SDK:
// its restricted-data and stream helpers; only the members the app calls.
package nb

import com.facebook.FacebookSdk
import com.facebook.internal.Utility
import java.io.InputStream
import org.json.JSONObject

object RestrictedDataCheck {
    fun readStreamToString(stream: InputStream): String = Utility.readStreamToString(stream)

    /** The data processing options the app set for the SDK, sent with every report; null when none are set. */
    fun extraParameters(): JSONObject? =
        FacebookSdk.getApplicationContext()
            .getSharedPreferences(FacebookSdk.DATA_PROCESSING_OPTIONS_PREFERENCES, 0)
            .getString(FacebookSdk.DATA_PROCESSION_OPTIONS, null)
            ?.let { JSONObject(it) }
}
