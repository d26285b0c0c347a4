/*
 * Bridges the app's EventTracker calls to the Dorsalin SDK. Identity calls map the network and
 * email ids onto SDK keys, event calls strip null values, and flush anonymises the customer.
 * initialize reads three manifest meta-data values through getMetaDataString and passes them, with
 * fixed push settings, to Dorsalin.init.
 */
package app.fragment.base

import android.app.NotificationManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build

import app.booking.Logger2
import app.network.EventTracker

import com.dorsalin.sdk.Dorsalin
import com.dorsalin.sdk.models.CustomerIds
import com.dorsalin.sdk.models.DorsalinConfiguration
import com.dorsalin.sdk.models.PropertiesList

import h3.JourneyCardTypeFormatter

import uk.co.icectoc.customer.R

/**
 * Sends identity and events to the Dorsalin SDK. The token and base URL come from manifest
 * meta-data, so initialize() fails hard if any of them is missing.
 */
class DorsalinAnalytics(val activity: Context) : EventTracker {

    private val logger = Logger2(DorsalinAnalytics::class.java.simpleName)

    override fun trackEvent(mainIdNetworkValue: String?, mainIdEmailValue: String?) {
        // Only non-null ids are added, so two nulls identify with an empty map.
        val ids = hashMapOf<String, String?>().apply {
            mainIdNetworkValue?.let {
                this["main_identity_id"] = it
            }
            mainIdEmailValue?.let {
                this["cbe_id"] = it
            }
        }
        logger.debug("Identified customer with ids: $ids")
        Dorsalin.identifyCustomer(CustomerIds(ids), PropertiesList(HashMap()))
    }

    override fun trackEventWithParams(eventName: String?, map: HashMap<String, Any?>) {
        // The SDK takes only present values, so null ones are left out.
        val properties = HashMap<String, Any>()
        map.forEach { (key, value) -> if (value != null) properties[key] = value }
        Dorsalin.trackEvent(
            properties = PropertiesList(properties),
            eventType = eventName
        )
    }

    override fun flush() {
        logger.debug("Anonymizing customer")
        Dorsalin.anonymize()
    }

    private fun getMetaDataString(key: Int): String {
        // The two getApplicationInfo overloads are picked by SDK level, since the flags-object
        // form exists only from API 33.
        val applicationInfo: ApplicationInfo = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.packageManager.getApplicationInfo(
                    activity.packageName,
                    PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                )
            } else {
                activity.packageManager.getApplicationInfo(
                    activity.packageName,
                    PackageManager.GET_META_DATA
                )
            }
        } catch (empty: Throwable) {
            // Any lookup failure becomes an Error, and the original cause is not attached.
            throw Error("There was an error getting the application meta data")
        }

        // The integer key becomes the meta-data name through JourneyCardTypeFormatter.format, and
        // the same formatted name appears in the error when the value is absent.
        return applicationInfo.metaData.getString(JourneyCardTypeFormatter.format(key))
            ?: throw Error("Could not get meta data from AndroidManifest: ${JourneyCardTypeFormatter.format(key)}")
    }

    fun initialize() {
        logger.debug("Initializing Dorsalin SDK")

        val dorsalinProjectToken = getMetaDataString(2)
        // The SDK receives the stored value with "Token " in front of it.
        val dorsalinAuthorizationToken = "Token ${getMetaDataString(3)}"
        val dorsalinBaseUrl = getMetaDataString(1)

        // Any missing value has already thrown above, so Dorsalin.init is reached only with all
        // three values present.
        Dorsalin.init(
            activity, DorsalinConfiguration(
                projectToken = dorsalinProjectToken,
                authorization = dorsalinAuthorizationToken,
                baseURL = dorsalinBaseUrl,
                pushIcon = R.drawable.ic_stat_notification,
                pushAccentColor = activity.getColor(R.color.colorPrimary),
                pushChannelName = "Railway",
                pushNotificationImportance = NotificationManager.IMPORTANCE_HIGH,
                tokenTrackFrequency = DorsalinConfiguration.TokenFrequency.EVERY_LAUNCH,
                advancedAuthEnabled = true,
            )
        )
    }
}
