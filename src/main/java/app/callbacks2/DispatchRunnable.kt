/*
 * Packs eighteen unrelated deferred actions into one Runnable type. The caller stores three
 * untyped arguments and an integer kind, and run() casts the arguments to the types that kind's
 * branch expects before doing the work. No state is kept between runs, and each run does only the
 * work of the one selected branch. If a kind is paired with arguments of the wrong types or in the
 * wrong order, the cast fails with ClassCastException when the task runs, not when it is built.
 * Any kind outside 0 to 16, including a negative one, falls through to the remote-config branch.
 */
package app.callbacks2

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.os.Bundle
import android.view.Surface
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.emoji2.text.EmojiCompatInitializer
import androidx.recyclerview.widget.RecyclerView
import app.ui2.CameraEventListener
import app.ui2.CameraStateHolder
import app.camerasession.CaptureSessionCallbacks
import app.camerasession.CaptureSessionHelper
import app.dispatch2.ActionInvokingFunction
import app.feedback2.FeedbackEvent
import app.feedback2.LorroviaFeedbackProvider
import app.imaging.RequestOptions
import app.journey4.JourneyViewHolder as JourneyOptionTableAdapter
import app.login.LoginFlow
import app.login.RequestHandler
import app.login.SyncRequestHandler
import app.loginerrors.RequestException
import app.loginerrors.ResponseException
import app.remoteconfig.ParameterListener
import co.uk.peldemex.screen.account.LoggedInFragment
import co.uk.peldemex.screen.account.Perks2LoggedInFragment
import co.uk.peldemex.screen.account.PerksCompetitionView
import co.uk.peldemex.screen.home.PromoCardView
import co.uk.peldemex.screen.seatmap.BaseSeatMapActivity
import co.uk.peldemex.screen.seatmap.SeatMapActivity
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.perf.session.PerfSession
import com.google.firebase.perf.session.SessionManager
import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.GaugeMetric
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.google.firebase.perf.v1.TraceMetric
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler
import core.model.PromoCard
import org.json.JSONObject
import uk.co.icectoc.customer.R
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runs one of several deferred actions, chosen by [kind], on the three captured arguments.
 */
class DispatchRunnable(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val actionCardAdapter = first as ActionCardAdapter
                val executor = second as Executor
                val cameraEventListener = third as CameraEventListener
                // Adds the listener to the set and maps it to the executor that came with it, in
                // the same step, so every listener added here also has an entry in executors.
                with(actionCardAdapter.listenerSet) {
                    listeners.add(cameraEventListener)
                    this.executors[cameraEventListener] = executor
                }
            }
            1 -> {
                val captureCallbackHolder = first as CaptureSessionCallbacks.CaptureCallbackHolder
                val cameraCaptureSession = second as CameraCaptureSession
                val surface = third as Surface
                // Passes only the holder's callback on, together with the session and surface.
                CaptureSessionHelper.notifySurface(captureCallbackHolder.callback, cameraCaptureSession, surface)
            }
            2 -> {
                val cameraStateHolder = first as CameraStateHolder
                val liveDataObserver = second as CameraStateHolder.LiveDataObserver?
                val liveDataObserver2 = third as CameraStateHolder.LiveDataObserver
                val liveData = cameraStateHolder.liveData
                // The previous observer may be null. When it is not, it is removed first so the
                // LiveData does not go on feeding both. The new observer is then attached with
                // observeForever, so it stays active until something removes it.
                if (liveDataObserver != null) {
                    liveData.removeObserver(liveDataObserver)
                }
                liveData.observeForever(liveDataObserver2)
            }
            3 -> {
                val initTask = first as androidx.emoji2.text.b_2
                val result = second as androidx.emoji2.text.f_2.i
                val threadPoolExecutor = third as ThreadPoolExecutor
                // A null config is turned into a thrown exception so that it takes the same path
                // as any failure while starting the load. In either case the result receives the
                // throwable and the pool is shut down.
                try {
                    val fontRequestEmojiCompatConfig = androidx.emoji2.text.c_2.a(initTask.a)
                    if (fontRequestEmojiCompatConfig != null) {
                        val metadataRepoLoader = fontRequestEmojiCompatConfig.a
                        val loaderCallback = metadataRepoLoader as androidx.emoji2.text.k_2.b_2
                        // The executor is assigned while holding the lock on that object, so code
                        // that synchronizes on the same object sees a consistent value.
                        synchronized(loaderCallback.d) {
                            loaderCallback.f = threadPoolExecutor
                        }
                        val metadataRepoLoaderCallback = androidx.emoji2.text.g_2(result, threadPoolExecutor)
                        fontRequestEmojiCompatConfig.a.a(metadataRepoLoaderCallback)
                    } else {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                } catch (throwable: Throwable) {
                    result.a(throwable)
                    // After a failure, no load is running on the pool, so it is shut down rather
                    // than left with idle threads.
                    threadPoolExecutor.shutdown()
                }
            }
            4 -> {
                val lorroviaFeedbackProvider = first as LorroviaFeedbackProvider
                val str = second as String
                // Because of generic erasure, this cast checks only that the value is a Map; the
                // String key and value types are not checked here.
                val hashMap = third as Map<String, String>
                // Events sent before the provider is ready are queued
                if (lorroviaFeedbackProvider.ready) {
                    lorroviaFeedbackProvider.sendEvent(str, hashMap)
                } else {
                    lorroviaFeedbackProvider.pendingEvents.add(FeedbackEvent(str, hashMap))
                }
            }
            5 -> {
                val loggedInFragment = first as LoggedInFragment
                val promoCard = second as PromoCard
                val function0 = third as Function0<Unit>
                // requireView throws if the fragment has no view, and the !! throws if the layout
                // lacks loyaltyPromoCard. The click handler is wrapped in ActionInvokingFunction
                // before analyticsState wraps it; kind 6 passes the function directly.
                val promoCardView = loggedInFragment.requireView().findViewById<PromoCardView>(R.id.loyaltyPromoCard)!!
                promoCardView.visibility = View.VISIBLE
                PromoCardView.bindPromoCard(loggedInFragment.requireView().findViewById<PromoCardView>(R.id.loyaltyPromoCard), promoCard)
                loggedInFragment.requireView().findViewById<PromoCardView>(R.id.loyaltyPromoCard).setClickListener(loggedInFragment.hostActivity.analyticsState.wrapClickHandler(ActionInvokingFunction(function0)))
            }
            6 -> {
                val perks2LoggedInFragment = first as Perks2LoggedInFragment
                val promoCard = second as PromoCard
                val function0 = third as Function0<Unit>
                // The competition container is made visible, while the card bound inside it is a
                // separate view, perksCompetitionCard.
                perks2LoggedInFragment.requireView().findViewById<PerksCompetitionView>(R.id.accountPerksCompetitionView).visibility = View.VISIBLE
                PromoCardView.bindPromoCard(perks2LoggedInFragment.requireView().findViewById<PromoCardView>(R.id.perksCompetitionCard), promoCard)
                perks2LoggedInFragment.requireView().findViewById<PromoCardView>(R.id.perksCompetitionCard).setClickListener(perks2LoggedInFragment.hostActivity.analyticsState.wrapClickHandler(function0))
            }
            7 -> {
                val optionTableViewHolder = first as JourneyOptionTableAdapter.JourneyOptionTableViewHolder
                val str = second as String
                val str2 = third as String
                val view = optionTableViewHolder.itemView
                var context = view.context
                // Only a context that is itself an Activity passes this check. A wrapper around an
                // Activity becomes null here, so no logo is loaded and the view's visibility is
                // left unchanged.
                if (context !is Activity) {
                    context = null
                }
                val activity = context
                // Only load the logo while the hosting activity is still alive
                if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                    val findViewById = optionTableViewHolder.itemView.findViewById<ImageView>(R.id.tocLogo)
                    // Height and width are read at bind time and passed to withSize in that order;
                    // before the view has been laid out, both are 0.
                    val i = findViewById.height
                    val i2 = findViewById.width
                    // For example, a str of Northern gives the description "Operated by Northern".
                    optionTableViewHolder.itemView.findViewById<ImageView>(R.id.tocLogo).contentDescription = "Operated by $str"
                    com.bumptech.glide.Glide.with(activity).load(str2).apply(RequestOptions().withSize(i, i2).finalized()).into(optionTableViewHolder.itemView.findViewById<ImageView>(R.id.tocLogo))
                    optionTableViewHolder.itemView.findViewById<ImageView>(R.id.tocLogo).visibility = View.VISIBLE
                }
            }
            8 -> {
                val baseSeatMapActivity = first as BaseSeatMapActivity
                val str = second as String
                val str2 = third as String
                // Arguments are passed as escaped JavaScript string literals
                baseSeatMapActivity.findViewById<WebView>(R.id.seatMapWebView)!!.evaluateJavascript("scrollToSeat(${JSONObject.quote(str)}, ${JSONObject.quote(str2)})", null)
            }
            9 -> {
                val seatMapActivity = first as SeatMapActivity
                val selectedSeats = second as List<core.model.Seat>
                val sharedSeats = third as List<core.model.Seat>
                // The selected list is always set up, with false. The shared label and list are
                // shown and set up, with true, only when sharedSeats is non-empty. When it is
                // empty, their visibility is left as it was.
                val recyclerView = seatMapActivity.findViewById<RecyclerView>(R.id.selectedSeatList)!!
                seatMapActivity.setupSeatsList(recyclerView, selectedSeats, false)
                if (!sharedSeats.isEmpty()) {
                    seatMapActivity.findViewById<TextView>(R.id.sharedSeatsLabel)!!.visibility = View.VISIBLE
                    seatMapActivity.findViewById<RecyclerView>(R.id.sharedSeatList)!!.visibility = View.VISIBLE
                    val sharedRecyclerView = seatMapActivity.findViewById<RecyclerView>(R.id.sharedSeatList)!!
                    seatMapActivity.setupSeatsList(sharedRecyclerView, sharedSeats, true)
                }
            }
            10 -> {
                val requestHandler = first as RequestHandler
                val loginRequest = second as LoginFlow.LoginRequest
                val bundle = third as Bundle
                // Success and failure both go through onComplete. On success the bundle is passed
                // and the error is null; on a RequestException the bundle is null and the
                // exception is passed. Any other exception type propagates out of run().
                try {
                    requestHandler.processExtras(bundle, loginRequest)
                    requestHandler.onComplete(loginRequest, bundle, null)
                } catch (requestException: RequestException) {
                    requestHandler.onComplete(loginRequest, null, requestException)
                }
            }
            11 -> {
                val syncRequestHandler = first as SyncRequestHandler
                val loginRequest = second as LoginFlow.LoginRequest
                val bundle = third as Bundle
                try {
                    syncRequestHandler.processExtras(bundle, loginRequest)
                    syncRequestHandler.handleSuccess(bundle, loginRequest)
                } catch (responseException: ResponseException) {
                    val requestResult = responseException.result
                    syncRequestHandler.handleError(loginRequest, requestResult.errorType, requestResult.errorMessage(), "${requestResult.errorCode}")
                } catch (requestException2: RequestException) {
                    syncRequestHandler.handleError(loginRequest, null, requestException2.message, null)
                }
            }
            // From here on, each branch only casts and forwards the three arguments, in order, to
            // a static helper.
            12 -> crashlytics.Utils.e(first as Callable<*>, second as Executor, third as TaskCompletionSource<*>)
            13 -> perf.SessionManager.a(first as SessionManager, second as Context, third as PerfSession)
            14 -> perf.TransportManager.f(first as TransportManager, second as TraceMetric, third as ApplicationProcessState)
            15 -> perf.TransportManager.e(first as TransportManager, second as NetworkRequestMetric, third as ApplicationProcessState)
            16 -> perf.TransportManager.a(first as TransportManager, second as GaugeMetric, third as ApplicationProcessState)
            else -> remoteconfig.ConfigGetParameterHandler.a(first as ParameterListener, second as String, third as ConfigContainer)
        }
    }
}
