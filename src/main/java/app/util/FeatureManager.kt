/*
 * Supplies a time-zone offset and a list factory. Its companion builds request flows,
 * subscriptions and linear layout policies, tags a view with its view-model store owner, and
 * records which SDK features appear in a stack trace. logFeatureFromStackTrace does anything only
 * after enabled is set to true. It fills a shared prefix table once and matches each frame's class
 * name against it. Each match is saved in shared preferences, and when ads config allows, the
 * distinct feature names are sent together as one report.
 */
package app.util

import android.view.View
import androidx.lifecycle.ViewModelStoreOwner
import app.flow.RequestFlow
import app.flow.Subscription
import com.google.android.gms.internal.measurement.zzaio as zzoj
import factory.ObjectFactory
import com.facebook.internal.FeatureManager as FeatureMapping
import androidx.compose.foundation.layout.Arrangement.Vertical as Arrangement
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder as HttpRequest
import androidx.compose.ui.Alignment.Horizontal as Alignment
import layout.LinearLayoutPolicy
import org.json.JSONArray
import reports.FeatureReport
import requests.ErrorBlock
import requests.RequestBlock
import requests.SubscribeBlock
import sdk.AdsConfig
import sdk.AppContextHolder
import time.OffsetProvider
import app.maps.projection.Transform
import uk.co.icectoc.customer.R
import java.util.TimeZone

class FeatureManager : ContextProvider, OffsetProvider, ObjectFactory, Transform {

    /**
     * Gives the zone's offset in milliseconds, daylight saving included, at time read as epoch
     * milliseconds and truncated to Long. For example, it returns 0 in January and 3600000 in
     * July.
     */
    override fun getOffset(time: Double): Double = TimeZone.getTimeZone("Europe/London").getOffset(time.toLong()).toDouble()

    /**
     * Returns a new list on each call.
     */
    override fun create(): Any = ArrayList<Any>()

    override fun zza(): Any {
        // Ensures the flag registry is loaded.
        FlagRegistry.flags
        return zzoj.zzb()
    }

    companion object {
        fun logFeatureFromStackTrace(throwable: Throwable?) {
            // enabled is false by default, so nothing is recorded until it is switched on.
            if (!enabled || throwable == null) return
            // Using a set means a feature matched by many frames is reported only once.
            val features = HashSet<String>()
            for (element in throwable.stackTrace) {
                val className = element.className
                // Feature to class-name prefixes, filled on first use
                val prefixes = synchronized(FeatureMapping) {
                    val map = FeatureMapping.featurePrefixes
                    if (map.isEmpty()) {
                        map[FeatureMapping.Feature.AAM] = arrayOf("com.facebook.appevents.aam.")
                        map[FeatureMapping.Feature.CodelessEvents] = arrayOf("com.facebook.appevents.codeless.")
                        map[FeatureMapping.Feature.CloudBridge] = arrayOf("com.facebook.appevents.cloudbridge.")
                        map[FeatureMapping.Feature.ErrorReport] = arrayOf("com.facebook.internal.instrument.errorreport.")
                        map[FeatureMapping.Feature.AnrReport] = arrayOf("com.facebook.internal.instrument.anrreport.")
                        map[FeatureMapping.Feature.PrivacyProtection] = arrayOf("com.facebook.appevents.ml.")
                        map[FeatureMapping.Feature.SuggestedEvents] = arrayOf("com.facebook.appevents.suggestedevents.")
                        // Some entries are full class names rather than package prefixes.
                        // startsWith still matches them, and also any nested class whose name
                        // extends them.
                        map[FeatureMapping.Feature.RestrictiveDataFiltering] =
                            arrayOf("com.facebook.appevents.restrictivedatafilter.RestrictiveDataManager")
                        map[FeatureMapping.Feature.IntelligentIntegrity] =
                            arrayOf("com.facebook.appevents.integrity.IntegrityManager")
                        map[FeatureMapping.Feature.ProtectedMode] =
                            arrayOf("com.facebook.appevents.integrity.ProtectedModeManager")
                        map[FeatureMapping.Feature.MACARuleMatching] =
                            arrayOf("com.facebook.appevents.integrity.MACARuleMatchingManager")
                        map[FeatureMapping.Feature.BlocklistEvents] =
                            arrayOf("com.facebook.appevents.integrity.BlocklistEventsManager")
                        map[FeatureMapping.Feature.FilterRedactedEvents] =
                            arrayOf("com.facebook.appevents.integrity.RedactedEventsManager")
                        map[FeatureMapping.Feature.FilterSensitiveParams] =
                            arrayOf("com.facebook.appevents.integrity.SensitiveParamsManager")
                        map[FeatureMapping.Feature.EventDeactivation] = arrayOf("com.facebook.appevents.eventdeactivation.")
                        map[FeatureMapping.Feature.OnDeviceEventProcessing] =
                            arrayOf("com.facebook.appevents.ondeviceprocessing.")
                        map[FeatureMapping.Feature.IapLogging] = arrayOf("com.facebook.appevents.iap.")
                        map[FeatureMapping.Feature.Monitoring] = arrayOf("com.facebook.internal.logging.monitor")
                    }
                    map
                }
                // Frames whose class matches no prefix keep Unknown and are skipped below.
                var feature = FeatureMapping.Feature.Unknown
                // The search stops at the first matching prefix, so when prefixes overlap, the
                // map's iteration order decides which feature is chosen.
                search@ for ((candidate, values) in prefixes) {
                    for (prefix in values) {
                        if (className.startsWith(prefix)) {
                            feature = candidate
                            break@search
                        }
                    }
                }
                if (feature != FeatureMapping.Feature.Unknown) {
                    val featureName = feature.toString()
                    val context = AppContextHolder.instance
                    // Mode 0 is the private mode. The write happens once for every matching frame,
                    // not once per feature, and apply saves in the background without reporting
                    // failures.
                    context.getSharedPreferences("com.facebook.internal.FEATURE_MANAGER", 0)
                        .edit().putString(featureName, "17.0.0").apply()
                    features.add(featureName)
                }
            }
            // Nothing is sent when ads config is disabled or when no frame matched a known
            // feature.
            if (AdsConfig.isEnabled() && features.isNotEmpty()) {
                val featureArray = JSONArray(features)
                val params = FeatureReport(featureArray)
                params.send()
            }
        }

        fun createRequestFlow(client: HttpClient, request: HttpRequest): RequestFlow<*> {
            val scope = RequestBlock(client, request, null)
            return RequestFlow(scope)
        }

        fun createLinearLayout(orientation: Int, arrangement: Arrangement, alignment: Float, gravity: Alignment): LinearLayoutPolicy {
            return LinearLayoutPolicy(orientation, arrangement, alignment, gravity)
        }

        fun subscribe(flow: RequestFlow<*>, onSuccess: (Any?) -> Unit, onError: (Any?) -> Unit): Subscription {
            val subscriptionFlow = SubscribeBlock(flow, onSuccess, onError)
            // onError is passed to both blocks, so the subscription block and the error block
            // share one error callback.
            val errorFlow = ErrorBlock(null, onError)
            return Subscription(subscriptionFlow, errorFlow)
        }

        fun setViewTreeViewModelStoreOwner(view: View, owner: ViewModelStoreOwner) {
            // Stores owner as a view tag under that id; any later tag set under the same id
            // replaces it.
            view.setTag(R.id.view_tree_view_model_store_owner, owner)
        }

        /**
         * Counts from 0 through 14 and then wraps. Values 0 to 13 step up, so 13 gives 14, while
         * 14 or any negative value gives 0.
         */
        fun incrementOrZero(value: Int): Int {
            return when (value) {
                in 0..13 -> value + 1
                else -> 0
            }
        }

        /**
         * This flag gates logFeatureFromStackTrace. It is a plain var with no synchronization.
         */
        var enabled = false
        /**
         * instance and secondInstance are two separate objects with no shared state of their own.
         */
        val instance = FeatureManager()
        val secondInstance = FeatureManager()
        val emptyIntArray = intArrayOf()
    }
}
