/*
 * Routes callbacks from many listener and continuation interfaces to one object. Each instance
 * holds a target and a tag, and each override casts the target to the type that call expects and
 * hands it, with the call's argument, to a static helper. Methods that serve more than one caller
 * switch on the tag, and the rest ignore it. Most branches only forward, but the cursor grouping
 * in apply and the toolbar menu handling are written out here. A target of the wrong type for the
 * path taken fails with a ClassCastException when the call arrives.
 */
package app.callbacks

import android.content.Context
import android.database.Cursor
import android.graphics.Rect
import android.os.Environment
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import crashlytics.CrashlyticsNativeComponentDeferredProxy
import crashlytics.SessionReportingCoordinator
import crashlytics.Utils
import com.google.firebase.inappmessaging.internal.CampaignCacheClient
import com.google.firebase.inappmessaging.internal.MetricsLoggerClient
import com.google.firebase.inappmessaging.internal.ProgramaticContextualTriggers
import com.google.firebase.inappmessaging.internal.ProxyAnalyticsConnector
import com.google.firebase.inappmessaging.internal.RateLimitProto
import com.google.firebase.inappmessaging.internal.RateLimiterClient
import com.google.firebase.inappmessaging.internal.injection.modules.ProgrammaticContextualTriggerFlowableModule
import com.google.firebase.inappmessaging.internal.injection.modules.TransportClientModule
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import sessions.EventGDTLogger
import sessions.SessionEvent
import com.lorrovia.sdk.ubform.screenshot.annotation.view.UbAnnotationCanvasView
import flowable.FlowableCreator
import java.io.File
import java.util.HashSet
import java.util.concurrent.CountDownLatch
import operators.Condition
import operators.Mapper
import proto.CampaignsResponse
import stream.Emitter
import stream.EmitterSubscriber
import transport.EventTransport
import transport.PayloadTransformer
import ui.AnnotationFragment
import ui.TaggedAnnotationPlugin
import ui.ToolbarMode
import uk.co.icectoc.customer.R
import widgets.AnnotationResultView

// Shared callback; tag selects which wrapped call runs where one interface serves several callers.
class MultiCallback(
    private val target: Any?,
    private val tag: Int
) : UpgradeDetails2.UpgradeInfoCompanion,
    Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?>,
    Mapper,
    Condition,
    ProgramaticContextualTriggers.Listener,
    EmitterSubscriber,
    MetricsLoggerClient.EngagementMetricsLoggerInterface,
    SuccessContinuation<Any?, Any?>,
    PayloadTransformer,
    Toolbar.OnMenuItemClickListener {

    /**
     * Tag 1 groups cursor rows into the target map. Tag 7 and every other tag forward to helpers
     * and return whatever those give back.
     */
    override fun apply(input: Any?): Any? {
        when (tag) {
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val target = target as MutableMap<Long, MutableSet<UpgradeDetails2.MetadataEntry>>
                val cursor = input as Cursor
                // Each row supplies a key in column 0 and two strings in columns 1 and 2. Rows
                // with the same key share one set, created the first time that key appears. For
                // example, rows (5,a,b) and (5,c,d) leave map[5] holding both entries.
                while (cursor.moveToNext()) {
                    val token = cursor.getLong(0)
                    var list = target[token]
                    if (list == null) {
                        list = HashSet()
                        target[token] = list
                    }
                    list.add(UpgradeDetails2.MetadataEntry(cursor.getString(1), cursor.getString(2)))
                }
                // The results live in the target map, so nothing is returned.
                return null
            }
            7 -> return RateLimiterClient.g(target as RateLimiterClient, input as RateLimitProto.RateLimit)
            else -> return EventGDTLogger.a(target as EventGDTLogger, input as SessionEvent)
        }
    }

    /**
     * Tag 2 needs a CrashlyticsNativeComponentDeferredProxy as its target, and any other tag needs
     * a ProxyAnalyticsConnector.
     */
    override fun handle(provider: Provider<Any?>) {
        when (tag) {
            2 -> CrashlyticsNativeComponentDeferredProxy.a(
                target as CrashlyticsNativeComponentDeferredProxy,
                provider
            )
            else -> ProxyAnalyticsConnector.a(target as ProxyAnalyticsConnector, provider)
        }
    }

    /**
     * The tag is not checked here, so the target must be an EventTransport whenever this path is
     * used.
     */
    override fun logEvent(bytes: ByteArray) {
        TransportClientModule.b(target as EventTransport, bytes)
    }

    override fun onEventTrigger(event: String) {
        ProgrammaticContextualTriggerFlowableModule.b(target as Emitter, event)
    }

    /**
     * Returns true only for the done action. Confirm and undo do their work but still report the
     * click as not handled, as does any other item.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val fragment = target as AnnotationFragment
        val itemId = item.itemId
        val handled: Boolean
        if (itemId == R.id.ub_action_done) {
            val presenter = fragment.presenter
            val context: Context = fragment.requireActivity()
            // The file passed on sits under the app's external Pictures directory with a fixed
            // name, so every done action gets the same path.
            val externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val file = File(externalFilesDir, "lorrovia_screenshot.jpg")
            val bitmapFromPreview = fragment.annotationView.bitmapFromPreview
            presenter.onDoneClicked(file, bitmapFromPreview, fragment.annotationView.behaviorBuilder)
            handled = true
        } else {
            if (itemId == R.id.ub_action_confirm) {
                val annotationView = fragment.annotationView
                val context = fragment.requireContext()
                annotationView.currentAnnotationPlugin?.confirm()
                val result = annotationView.currentAnnotationPlugin?.createResult()
                if (result != null) {
                    // The result's x and y are relative to the image preview, so the preview's
                    // top-left corner is added. For example, x 12.7 with a left bound of 40 gives
                    // 52, because toInt truncates.
                    val imagePreviewBounds: Rect = annotationView.imagePreviewBounds
                    val resultView: View = AnnotationResultView(context, result)
                    val left = result.x.toInt() + imagePreviewBounds.left
                    val top = imagePreviewBounds.top + result.y.toInt()
                    resultView.layoutParams = UbAnnotationCanvasView.a_2(left, top, 3)
                    // Only plugins that implement TaggedAnnotationPlugin label the result view;
                    // for others the view's tag stays unset.
                    val taggedPlugin = annotationView.currentAnnotationPlugin as? TaggedAnnotationPlugin
                    if (taggedPlugin != null) {
                        resultView.tag = taggedPlugin.tag()
                    }
                    annotationView.mainDrawingView.addView(resultView)
                }
                // Teardown reads currentAnnotationPlugin before it is cleared, because once it is
                // null the safe calls would skip the removal and onRemoved. This also runs when no
                // result was created.
                val mainDrawingView: ViewGroup = annotationView.mainDrawingView
                mainDrawingView.removeView(annotationView.currentAnnotationPlugin?.pluginView())
                annotationView.currentAnnotationPlugin?.onRemoved()
                annotationView.currentAnnotationPlugin = null
                annotationView.onPluginFinished()
            } else if (itemId == R.id.ub_action_undo) {
                val annotationView = fragment.annotationView
                // Undo applies only while the plugin uses the done-and-undo toolbar mode;
                // otherwise the click does nothing.
                if (annotationView.currentAnnotationPlugin?.toolbarMode() == ToolbarMode.DONE_AND_UNDO) {
                    annotationView.currentAnnotationPlugin?.undo()
                }
            }
            handled = false
        }
        return handled
    }

    override fun subscribe(emitter: Emitter) {
        ProgrammaticContextualTriggerFlowableModule.a(
            target as ProgrammaticContextualTriggerFlowableModule,
            emitter as FlowableCreator.EmitterBase
        )
    }

    override fun test(input: Any?): Boolean {
        return CampaignCacheClient.c(target as CampaignCacheClient, input as CampaignsResponse)
    }

    /**
     * Tasks.forResult returns an already completed task wrapping the target, so the next step in
     * the chain gets that response without another wait. The input itself is not read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun then(input: Any?): Task<Any?> {
        // The fetched configs (input, a ConfigContainer) are cached by now; the fetch response goes on.
        return Tasks.forResult(target as ConfigFetchHandler.FetchResponse) as Task<Any?>
    }

    /**
     * Tags 3 and 4 forward the finished task along with their own target types. Any other tag
     * treats the target as a Task and passes both on.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (tag) {
            3 -> SessionReportingCoordinator.a(target as SessionReportingCoordinator, task)
            4 -> Utils.c(target as CountDownLatch, task)
            else -> FirebaseRemoteConfig.h(target as Task<*>, task)
        }
    }
}
