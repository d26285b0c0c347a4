/*
 * Acts as one callback object for many unrelated interfaces, casting the untyped primary and
 * secondary to the types each callback expects and forwarding the call to them. Methods with
 * several branches (attachCompleter, execute2, onFailure, then) choose by kind, and any unmatched
 * kind falls to the last branch; the other methods ignore kind. No state is kept beyond the three
 * constructor values, which never change. A caller must build it with a kind and a pair of objects
 * that match the interface it is registered under, since a wrong pair fails with
 * ClassCastException on the first cast.
 */
package app.callbacks2

import android.app.Activity
import android.graphics.Bitmap
import android.view.Surface
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.TextureViewImpl
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.attestation.PlayIntegrityAttestationService
import app.attestation.SafetyNetAttestationService
import androidx.camera.core.impl.CaptureConfig as CaptureRequestConfig
import app.codeless.CodelessSessions
import app.codeless.CoverGroup
import androidx.camera.core.impl.utils.executor.CameraXExecutors as ExecutorUtils
import app.common.Outcomes
import app.guard.CrashGuard
import app.creator.CreatorAdapter
import app.events.EventSource
import app.filesync.FileRelay
import app.filesync.FileSource
import androidx.camera.core.impl.utils.futures.FutureChain as FutureSequence
import androidx.camera.core.impl.utils.futures.Futures as FutureUtils
import app.imaging.LoadListener
import app.location.LocationService
import app.location2.LocationConsumer
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped as DroppedEvent
import app.presenter.AttestationException
import app.preview.CompleterAction
import com.facebook.FacebookSdk as SdkConfig
import app.sdk.UserSettings
import app.settings.DrawerComponent
import com.facebook.internal.FetchedAppSettings as FetchedSettings
import app.sync.SyncGuard
import app.tasks.DeferredTask
import app.ticket.CameraLog
import app.ticket.CameraRuntime
import app.transport.EventUploader
import app.ui.UbImageGetter
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.integrity.IntegrityServiceException
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.model.InAppMessage
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import com.google.firebase.remoteconfig.internal.a
import com.google.firebase.remoteconfig.internal.d
import com.google.firebase.remoteconfig.internal.e
import java.io.File
import java.util.Date

// Shared callback; [kind] selects which action runs on [primary] and [secondary].
class MultiCallback(
    @JvmField val kind: Int,
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
) : CallbackToFutureAdapter.Resolver<Any?>,
    OnFailureListener,
    LoadListener,
    CoverGroup.Callback,
    CreatorAdapter.Callback,
    DrawerComponent.Callback,
    SyncGuard.Section,
    FirebaseInAppMessagingDisplay,
    Continuation<Any?, Any?>,
    EventSource.Listener
{

    // Fills the relay slave's origin and file before running its onReady hook, so the hook sees
    // both; a null hook leaves the fields set and runs nothing.
    override fun onFileReady(file: File) {
        val encoder = primary as FileRelay.Slave

        val callback = secondary as FileSource

        encoder.origin = callback
        encoder.file = file
        encoder.onReady?.run()
    }

    // Returns a tag string for the completer, and each branch hands the completer to a later step
    // that settles the future. Kind 0 registers a capture callback, kind 2 chains CameraX setup,
    // and any other kind provides a preview surface.
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): String = when (kind) {
        0 -> {
            val requestComponent = primary as CapturePipeline.Pipeline
            val deferred = secondary as CaptureRequestConfig.Builder

            // The still-capture callback receives the completer, so the future is settled through
            // the capture callbacks of the config this builder produces.
            deferred.addCameraCaptureCallback(StillCaptureCallback(completer))

            "submitStillCapture"
        }

        2 -> {
            val cameraXProvider = primary as ProcessCameraProvider
            val context = secondary as CameraRuntime
            // Builds the init chain and attaches its callback while holding the monitor of
            // cameraXProvider.a, so both steps run as one unit against other code synchronized on
            // that object.
            synchronized(cameraXProvider.a) {
                // InitStep with the CameraRuntime is chained after cameraXProvider.c on the direct
                // executor, so it runs on whichever thread completes that earlier step.
                val contextFuture = FutureSequence.from(cameraXProvider.c)
                    .transformAsync(InitStep(context, 1), ExecutorUtils.directExecutor())

                // Registers the callback built from the runtime and the completer on the chained
                // future, again on the direct executor.
                FutureUtils.addCallback(
                    contextFuture,
                    androidx.camera.lifecycle.b_2(context, completer),
                    ExecutorUtils.directExecutor()
                )
                "ProcessCameraProvider-initializeCameraX"
            }
        }

        else -> {
            val surfaceView = primary as TextureViewImpl
            val availableSurface = secondary as Surface

            CameraLog.debug("TextureViewImpl", "Surface set on Preview.")
            // Passes the completer into CompleterAction, which serves as the listener for the
            // surface request's result, run directly on the thread that delivers it.
            surfaceView.h.provideSurface(availableSurface, ExecutorUtils.directExecutor(), CompleterAction(completer, 1))

            "provideSurface[request=${surfaceView.h} surface=$availableSurface]"
        }
    }

    override fun onBitmapLoaded(result: Any?) {
        val ub = primary as UbImageGetter
        val placeHolderDrawable = secondary as UbImageGetter.PlaceholderDrawable
        // The loaded result must be a Bitmap; anything else throws ClassCastException before the
        // image callback runs.
        val bitmap = result as Bitmap

        ub.onImageLoadedCallback.invoke(placeHolderDrawable, bitmap)
    }

    // Runs only if CodelessSessions is not under CrashGuard, and every Throwable raised inside is
    // reported to CrashGuard rather than thrown. A session check starts only when settings are
    // non-null with codeless events enabled and UserSettings reports codeless setup enabled.
    override fun initializeSdk() {
        val settings = primary as FetchedSettings?
        val appId = secondary as String

        if (!CrashGuard.isGuarded(CodelessSessions::class.java)) {
            try {
                // Stays false if UserSettings is guarded or its initialization throws, which then
                // skips the session check.
                var setupEnabled = false
                val eventsEnabled = settings != null && settings.codelessEventsEnabled
                if (!CrashGuard.isGuarded(UserSettings::class.java)) {
                    try {
                        UserSettings.ensureInitialized()
                        setupEnabled = UserSettings.codelessSetup.isEnabled()
                    } catch (e: Throwable) {
                        CrashGuard.reportCrash(UserSettings::class.java, e)
                    }
                }
                if (eventsEnabled && setupEnabled) {
                    val sessions = CodelessSessions
                    if (!CrashGuard.isGuarded(sessions)) {
                        try {
                            // Only one session check runs at a time.
                            if (!CodelessSessions.checkingSession) {
                                // The flag is set before the task is queued, so a second call
                                // arriving meanwhile finds it true and queues nothing.
                                CodelessSessions.checkingSession = true
                                SdkConfig.getExecutor().execute(DeferredTask(appId, 13))
                            }
                        } catch (e: Throwable) {
                            CrashGuard.reportCrash(sessions, e)
                        }
                    }
                }
            } catch (e: Throwable) {
                CrashGuard.reportCrash(CodelessSessions::class.java, e)
            }
        }
    }

    override fun displayMessage(
        p0: InAppMessage,
        p1: FirebaseInAppMessagingDisplayCallbacks
    ) {
        com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay.a(
            primary as com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay,
            secondary as Activity,
            p0,
            p1
        )
    }

    // Kind 11 records the given items as successful in the event store; every other kind treats
    // secondary as a map from key to count.
    override fun execute2(): Any? {
        when (kind) {
            11 -> {
                val manager = primary as EventUploader

                val items = secondary as Iterable<*>

                manager.eventStore.recordSuccess(items)

                return null
            }

            else -> {
                val manager = primary as EventUploader

                val statuses = secondary as Map<*, *>

                for (entry in statuses.entries) {
                    // Each value must be an Int and each key a String, or the cast throws.
                    // Example: a map of "k" to 3 records a drop count of 3 for key "k" with reason
                    // INVALID_PAYLOD.
                    val count = (entry.value as Int).toLong()
                    val reason = DroppedEvent.Reason.INVALID_PAYLOD
                    val key = entry.key as String
                    manager.metricsStore.recordDropped(count, reason, key)
                }

                return null
            }
        }
    }

    override fun onFailure(p1: Exception) {
        when (kind) {
            4 -> {
                val service = primary as PlayIntegrityAttestationService
                @Suppress("UNCHECKED_CAST")
                val callback = secondary as (Any?) -> Any?

                service.logger.logExceptionWithDefaults(AttestationException(p1))

                // Any exception other than IntegrityServiceException yields Outcomes.of(6). For an
                // integrity error, codes -15, -14, -9, -6, -4 and -2 map to Outcomes.of(1) and any
                // other code maps to Outcomes.of(2); for example, -9 gives of(1) and -1 gives
                // of(2).
                if (p1 !is IntegrityServiceException) {
                    callback(Outcomes.of(6))
                } else {
                    val errorCode = p1.errorCode
                    callback(
                        if (errorCode != -15 && errorCode != -14 && errorCode != -9 && errorCode != -6
                            && errorCode != -4 && errorCode != -2
                        ) Outcomes.of(2) else Outcomes.of(1)
                    )
                }
            }

            5 -> {
                val service = primary as SafetyNetAttestationService
                @Suppress("UNCHECKED_CAST")
                val callback = secondary as (Any?) -> Any?

                service.logger.logExceptionWithDefaults(AttestationException(p1))

                // Only ApiException maps to Outcomes.of(2); all other failures map to
                // Outcomes.of(6), as in the non-integrity case of kind 4.
                if (p1 is ApiException) {
                    callback(Outcomes.of(2))
                } else {
                    callback(Outcomes.of(6))
                }
            }

            else -> {
                val sensor = primary as LocationService
                val consumer = secondary as LocationConsumer

                sensor.logger.warn("Failed retrieving last location from Play Services")

                // The consumer is told its location is stale instead of receiving a fix; the
                // exception itself is neither logged nor passed on.
                consumer.onStale()
            }
        }
    }

    // Kinds 14 and 15 pass the finished task with a Date or a map to ConfigFetchHandler, and any
    // other kind passes it with a second task to ConfigRealtimeHttpClient; that call's return
    // value becomes this continuation's result.
    override fun then(p0: Task<Any?>): Any? = when (kind) {
        14 -> {
            val configFetchHandler = primary as ConfigFetchHandler

            val creationTime = secondary as Date

            val contextData = configFetchHandler.d(creationTime, p0)

            contextData
        }

        15 -> {
            val configFetchHandler = primary as ConfigFetchHandler

            val contextualData = secondary as Map<*, *>

            val fileData = configFetchHandler.e(contextualData, p0)

            fileData
        }

        else -> {
            val client = primary as ConfigRealtimeHttpClient

            val clientTask = secondary as Task<*>

            val data = client.a(clientTask, p0)

            data
        }
    }

}
