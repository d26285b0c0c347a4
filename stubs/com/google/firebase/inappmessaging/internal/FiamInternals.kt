// Stand-ins for Firebase In-App Messaging internals (the library is not served): only the members the copied callback code calls.
package com.google.firebase.inappmessaging.internal

import com.google.firebase.analytics.connector.AnalyticsConnector
import com.google.firebase.inject.Provider
import proto.CampaignsResponse

/** The campaigns fetched last, kept while they have not expired. */
class CampaignCacheClient(val clock: () -> Long = System::currentTimeMillis) {
    companion object {
        /** True while [response] has not expired. */
        @JvmStatic
        fun c(client: CampaignCacheClient, response: CampaignsResponse): Boolean =
            response.expirationEpochTimestampMillis > client.clock()
    }
}

class MetricsLoggerClient {
    /** Sends one encoded engagement-metrics event. */
    interface EngagementMetricsLoggerInterface {
        fun logEvent(bytes: ByteArray)
    }
}

class ProgramaticContextualTriggers {
    var listener: Listener? = null

    /** Told of each contextual trigger the app fires. */
    interface Listener {
        fun onEventTrigger(event: String)
    }
}

/** The analytics connector, once the analytics library has provided one. */
class ProxyAnalyticsConnector {
    var connector: AnalyticsConnector? = null

    companion object {
        @JvmStatic
        fun a(proxy: ProxyAnalyticsConnector, provider: Provider<Any?>) {
            proxy.connector = provider.get() as AnalyticsConnector?
        }
    }
}

object RateLimitProto {
    /** A limit on how often [limiterKey] may happen: [limit] times per [timeToLiveMillis]. */
    class RateLimit(val limiterKey: String, val limit: Long, val timeToLiveMillis: Long)
}

/** Counts, per rate limit, how often it was used in its current window. */
class RateLimiterClient {
    val counters = HashMap<String, Long>()

    companion object {
        /** Counts one more use of [rateLimit] and gives the new count. */
        @JvmStatic
        fun g(client: RateLimiterClient, rateLimit: RateLimitProto.RateLimit): Long {
            val count = (client.counters[rateLimit.limiterKey] ?: 0L) + 1
            client.counters[rateLimit.limiterKey] = count
            return count
        }
    }
}
