// A small stand-in for the Lorrovia feedback/survey/campaign SDK (com.lorrovia.sdk), which is not
// served; written from the app's calls. The SDK's inner state: its coroutine scope and container,
// the close broadcasts it records, and the campaign display (only for an app id that is a UUID).
package com.lorrovia.sdk.ubform

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.fragment.app.FragmentManager
import app.injection.Container
import app.injection.Provider
import app.result.FeedbackResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class LorroviaInternal {

    /** Where campaigns are shown: [f] is the FragmentManager the app handed in. */
    class CampaignDisplay {
        @JvmField
        var f: WeakReference<FragmentManager>? = null
    }

    var container: Container? = null

    var appId: String? = null
        private set
    var initialized = false
        private set

    private var campaignDisplay: CampaignDisplay? = null

    val results = CopyOnWriteArrayList<FeedbackResult>()

    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val key = if (intent.action == CLOSE_CAMPAIGN) "feedbackResultCampaign" else "feedbackResult"
            intent.getParcelableExtra<FeedbackResult>(key)?.let { results.add(it) }
        }
    }

    val intentFilter = IntentFilter().apply {
        addAction(CLOSE_FORM)
        addAction(CLOSE_CAMPAIGN)
    }

    fun scope(): CoroutineScope = Scopes.scope

    fun finishInitialization(appId: String?) {
        this.appId = appId
        campaignDisplay = if (appId != null && runCatching { UUID.fromString(appId) }.isSuccess) CampaignDisplay() else null
        initialized = true
    }

    /** The campaign display; null while campaigns are off. */
    fun k(): CampaignDisplay? = campaignDisplay

    object Scopes {
        internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        /** Resolves the SDK's CoroutineScope. */
        val sdkScope = Container(listOf(mapOf<Class<*>, Provider<*>>(CoroutineScope::class.java to Provider { scope })), null)
    }

    companion object {
        const val CLOSE_FORM = "com.lorrovia.closeForm"
        const val CLOSE_CAMPAIGN = "com.lorrovia.closeCampaign"

        val di: Scopes get() = Scopes
    }
}
