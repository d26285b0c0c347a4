/*
 * Copies a dataset id, endpoint and access key from a caller's map into a private
 * shared-preferences file, using the application context held by the SDK. The values are written
 * only when all three entries are present. Otherwise nothing is stored.
 */
package app.appevents

import android.content.Context
import java.util.HashMap
import com.facebook.FacebookSdk as AppContextHolder
import com.facebook.LoggingBehavior as LogBehavior

object CloudBridgeCredentials {
    private val TAG =
        CloudBridgeCredentials::class.java.canonicalName
    private const val CLOUD_BRIDGE_SHARED_PREF_KEY =
        "com.facebook.sdk.CloudBridgeSavedCredentials"
    private const val DATASET_ID = "dataset_id"
    private const val CLOUD_BRIDGE_URL = "endpoint"
    private const val ACCESS_KEY = "access_key"

    private var credentialsSaved = false
    @JvmStatic
    fun saveCredentials(credentials: HashMap<String, Any?>) {
        val context = AppContextHolder.getApplicationContext()
        // If no preferences object comes back, the method returns without saving anything.
        val sharedPreferences =
            context.getSharedPreferences(CLOUD_BRIDGE_SHARED_PREF_KEY, Context.MODE_PRIVATE)
                ?: return
        val datasetID = credentials[CloudBridgeCredentials.DATASET_ID]
        val cloudBridgeURL = credentials[CloudBridgeCredentials.CLOUD_BRIDGE_URL]
        val accessKey = credentials[CloudBridgeCredentials.ACCESS_KEY]
        // A missing or null value for any one of the three keys stops the save, so a partial set
        // is never written.
        if (datasetID == null || cloudBridgeURL == null || accessKey == null) {
            return
        }
        val editor = sharedPreferences.edit()
        // Each value is stored through toString, so a non-string value such as a number is kept as
        // its text form.
        editor.putString(CloudBridgeCredentials.DATASET_ID, datasetID.toString())
        editor.putString(CloudBridgeCredentials.CLOUD_BRIDGE_URL, cloudBridgeURL.toString())
        editor.putString(CloudBridgeCredentials.ACCESS_KEY, accessKey.toString())
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply()
        // Only the app events logging check remains here; its result is not used.
        AppContextHolder.isLoggingBehaviorEnabled(LogBehavior.APP_EVENTS)
    }

}
