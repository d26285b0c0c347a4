/*
 * Runs SDK initialization as a function applied to an EventRecorder. It records which inputs were
 * supplied, builds the dependency container, attaches session, device id and settings to the SDK's
 * event recorder, and re-registers a local broadcast receiver. It then finishes one of three ways.
 * With no app id it finishes at once. With an id that is not a UUID it records error code 400.
 * With a valid UUID it fetches campaign ids in a coroutine and wires crash, exit, launch and
 * lifecycle listeners before finishing. Each finishing branch stops the recorder, calls
 * finishInitialization, then flushPending, in that order.
 */
package app.initialize

import android.app.Application
import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.events.EventEngineAdapter
import app.http.HttpClient
import app.injection.AppIdModule
import app.injection.AppIdServiceModule
import app.injection.CampaignModule
import app.injection.ConfigModule
import app.injection.Container
import app.injection.DataModule
import app.injection.NetworkModule
import app.telemetry.EventRecorder
import app.telemetry.Telemetry.Fields.RecordField
import hi.AppCrashedAdapter
import hi.AppExitAdapter
import hi.AppLaunchAdapter
import app.util.buildIntent
import app.util.module
import com.lorrovia.sdk.ubform.Logger
import com.lorrovia.sdk.ubform.LorroviaInternal
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOf
import java.util.UUID

/**
 * Constructor arguments are kept as private fields that only invoke reads.
 */
class InitializeRecorder(appId: String?, httpClient: HttpClient?, callback: InitCallback?, lorroviaInternal: LorroviaInternal, context: Context) : (EventRecorder) -> Unit {
    private val context = context
    private val appId = appId
    private val callback = callback
    private val httpClient = httpClient
    private val lorroviaInternal = lorroviaInternal
    override fun invoke(recorder: EventRecorder) {
        // A null appId is recorded as an empty string. For the HTTP client and callback, only
        // whether they were supplied is recorded.
        recorder.record(RecordField("appId", appId ?: ""))
        recorder.record(RecordField("httpClient", httpClient != null))
        recorder.record(RecordField("callback", callback != null))
        // The previous container is passed alongside the new module list. The campaign module gets
        // an intent from buildIntent and a flag saying whether any activity resolves it.
        lorroviaInternal.container = Container(arrayListOf(
            module(DataModule(context)),
            module(CampaignModule(
                context,
                IntentInfo(
                    buildIntent(context),
                    buildIntent(context).resolveActivity(context.applicationContext.packageManager) != null
                ),
                httpClient,
                appId
            )),
            module(ConfigModule(context)),
            module(NetworkModule(context)),
        ).apply {
            // App-id modules are added only when appId parses as a UUID. For example, "abc" makes
            // UUID.fromString throw, so the container keeps just the four base modules.
            if (appId != null) {
                try {
                    UUID.fromString(appId)
                    add(module(AppIdModule))
                    add(module(AppIdServiceModule))
                } catch (ex: IllegalArgumentException) {
                    // app id is not a UUID: the app-id modules are left out
                }
            }
        }, lorroviaInternal.container)

        // System tracking starts asynchronously in the SDK scope, and invoke does not wait for it.
        lorroviaInternal.scope().launch {
            lorroviaInternal.startSystemTracking()
        }

        // These go to the recorder obtained from lorroviaInternal, not to the recorder argument
        // that collects this initialization's fields.
        lorroviaInternal.eventRecorder().setSession(lorroviaInternal.session())
        lorroviaInternal.eventRecorder().addDeviceId(lorroviaInternal.deviceId())
        lorroviaInternal.eventRecorder().addSettings(lorroviaInternal.settings())

        // Unregistering first keeps the receiver from being registered twice if initialization
        // runs again.
        LocalBroadcastManager
            .getInstance(context)
            .unregisterReceiver(lorroviaInternal.receiver)
        LocalBroadcastManager
            .getInstance(context)
            .registerReceiver(lorroviaInternal.receiver, lorroviaInternal.intentFilter)

        // With no app id, the campaign fetch and listener wiring are skipped, and
        // finishInitialization receives null.
        if (appId == null) {
            recorder.stop()
            lorroviaInternal.finishInitialization(appId)
            callback?.flushPending()
        } else {
            try {
                UUID.fromString(appId)
                lorroviaInternal.scope().launch {
                    // campaignState() is asserted non-null. A null campaign id emits an empty
                    // list, so collect still runs and records zero campaigns.
                    val campaignState = lorroviaInternal.campaignState()!!
                    val id = campaignState.id
                    (if (id == null) flowOf(emptyList()) else campaignState.repository.getCampaignIds(id))
                        .catch { ex ->
                            Logger.logError(ex.localizedMessage)
                            // A failed fetch records its message with code "500" and finishes
                            // without wiring any listeners.
                            recorder.record(RecordField("errM", ex.localizedMessage))
                            recorder.record(RecordField("errC", "500"))
                            recorder.stop()
                            lorroviaInternal.finishInitialization(appId)
                            // Like the success branch, flushPending runs on the IO dispatcher.
                            withContext(lorroviaInternal.dispatcherProvider.ioDispatcher()) {
                                callback?.flushPending()
                            }
                        }
                        .collect { campaignIds ->
                            recorder.record(RecordField("numberCampaigns", campaignIds.size))
                            // Each ?.run block skips its wiring when the tracker or engine is
                            // null.
                            lorroviaInternal.systemEventTracker()?.run {
                                appCrashed.eventListener = AppCrashedAdapter(this)
                                appStateChanged.exitListener = AppExitAdapter(this)
                                appStateChanged.launchListener = AppLaunchAdapter(this)
                            }
                            lorroviaInternal.eventEngine()?.run {
                                systemEventTracker.listener = EventEngineAdapter(this)
                            }
                            lorroviaInternal.lifecycleTracker()?.run {
                                val application = context.applicationContext as Application
                                // Removing the callbacks before adding them avoids duplicate
                                // lifecycle callbacks; dispatchLaunch(true) then reports the
                                // launch.
                                application.unregisterActivityLifecycleCallbacks(this)
                                application.unregisterComponentCallbacks(this)
                                application.registerActivityLifecycleCallbacks(this)
                                application.registerComponentCallbacks(this)
                                dispatchLaunch(true)
                            }
                            // Stopping and finishing only after the listeners are wired means
                            // finishInitialization follows the campaign fetch.
                            recorder.stop()
                            lorroviaInternal.finishInitialization(appId)
                            withContext(lorroviaInternal.dispatcherProvider.ioDispatcher()) {
                                callback?.flushPending()
                            }
                        }
                }
            } catch (ex: IllegalArgumentException) {
                // An invalid UUID records code "400". No coroutine is launched, so flushPending
                // runs on the calling thread.
                Logger.logError("initialisation failed due to invalid AppId")
                recorder.record(RecordField("errM", "initialisation failed due to invalid AppId"))
                recorder.record(RecordField("errC", "400"))
                recorder.stop()
                lorroviaInternal.finishInitialization(appId)
                callback?.flushPending()
            }
        }
    }
}
