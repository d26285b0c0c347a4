/*
 * Exposes Firebase Remote Config as a ConfigStore and notifies registered NavigationActions
 * delegates when values change. The constructor starts fetchAndActivate and a real-time update
 * listener, and both paths end in refreshDelegates. refreshDelegates calls onClose on each
 * delegate when values were activated and onBack otherwise. Reads go straight to the remote config
 * instance, and getAll also reports the last fetch time and status.
 */
package app.remoteconfig

import app.booking.Logger2
import app.config.ConfigStore
import app.config.NavigationActions
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import java.util.Date

class RemoteConfigManager : ConfigStore {

    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    val logger = Logger2("AndroidRemoteConfigManager")
    val delegates = mutableSetOf<NavigationActions>()

    init {
        logger.info("Initializing remote config")

        remoteConfig.fetchAndActivate()
            .addOnSuccessListener(
                    { activated ->
                        val status = remoteConfig.info.lastFetchStatus
                        // Delegates are refreshed only when the last fetch status is success;
                        // otherwise only a warning is logged.
                        if (status == FirebaseRemoteConfig.LAST_FETCH_STATUS_SUCCESS) {
                            logger.info("fetchAndActivate succeeded")
                            refreshDelegates(activated)
                        } else {
                            logger.warn("fetchAndActivate succeeded but lastFetchStatus was $status not success.")
                        }
                    }
            )
            .addOnFailureListener(
                    {
                        logger.warn("fetchAndActivate onFailureListener fired ")
                    }
            )

        remoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
           override fun onError(error: FirebaseRemoteConfigException) {
               logger.warn("Config update failed with error ${error.code}")
               logger.warn("$error")
           }

           override fun onUpdate(configUpdate: ConfigUpdate) {
               // Updates with no changed keys are ignored. Otherwise the new values are activated,
               // and delegates get onClose once activation completes, whether or not it succeeded.
               if (configUpdate.updatedKeys.any())
                   remoteConfig.activate()
                       .addOnCompleteListener(
                           {
                               refreshDelegates(activated = true)
                               logger.info("Refreshed remotely (${configUpdate.updatedKeys.joinToString(", ")})")
                           }
                       )
           }
        })
    }

    private fun refreshDelegates(activated: Boolean) {
        synchronized(this) {
            // Iterates over a copy, so a delegate that adds or removes listeners during its
            // callback does not disturb the loop.
            HashSet(delegates).forEach {
                logger.info("Refreshing delegate $it")
                when (activated) {
                    true -> it.onClose()
                    false -> it.onBack()
                }
            }
        }
    }

    override fun getAll(): LinkedHashMap<String, Any?> {
        // Every value is converted with asString, and the last fetch time and fetch status are
        // then appended under their own keys.
        return remoteConfig.all
            .mapValues { it.value.asString() }
            .toMap(LinkedHashMap<String, Any?>()).apply {
                put("lastConfigFetch", Date(remoteConfig.info.fetchTimeMillis).toString())
                put("lastConfigFetchStatus", remoteConfig.info.lastFetchStatus.toString())
            }
    }

    override fun setAll(map: LinkedHashMap<String, Any?>) {
        remoteConfig.setDefaultsAsync(map)
    }

    override fun getInteger(key: String): Int? {
        // Returns null when the stored string does not parse as an Int.
        return remoteConfig
            .getString(key)
            .toIntOrNull()
    }

    override fun getString(key: String): String {
        return remoteConfig.getString(key)
    }

    override fun addListener(delegate: NavigationActions) {
        if (!delegates.contains(delegate)) {
            delegates.add(delegate)
        }
    }

    override fun removeListener(delegate: NavigationActions) {
        delegates.remove(delegate)
    }

}
