/*
 * Runs one of many small deferred jobs behind a single Runnable: run() switches on kind and casts
 * target and argument to the types that branch expects, so whoever creates the task must pair each
 * kind with matching objects or the cast throws before any work is done. The branches fall into
 * groups: Glide image loads sized to their image views, click-listener wiring for RecyclerView
 * holders, seat map WebView and list setup, CameraX preview and barcode-analysis binding, and
 * Facebook SDK work (install ping, batch callbacks, event queueing, library detection). The task
 * keeps no state of its own beyond its three fields. Shared state lives in the SharedPreferences
 * and static members the branches touch. Any kind outside 0 to 28, negatives included, takes the
 * else branch.
 */
package app.home.ui

import kotlinx.android.synthetic.`_$_findCachedViewById`
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Pair
import android.view.TouchDelegate
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.impl.ImageOutputConfig
import com.google.common.util.concurrent.ListenableFuture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.journey2.ActionCardAdapter
import app.donation.charity.CharityAdapter
import clicks.CallbackClickListener
import app.seatmap.CoachOptionAdapter
import app.seatmap.CoachOptionClickAction
import app.seatmap.CoachSelectionAdapter
import app.seatmap.CoachSelectionClickAction
import app.journey4.TicketTitleAction as EvreFenAction
import app.journey4.TicketInfoAction as FlexiAdvanceInfoAction
import app.journey4.JourneyViewHolder
import app.journey4.ReservationState
import app.journey4.ReservationViewHolder
import app.journey4.SeatChangeAction
import app.journey4.SeatListAdapter
import app.journey4.SeatSelectAction
import app.journey4.TicketActions
import app.journey4.TicketButtonClickListener
import app.journey4.TicketViewHolder
import listeners.HolderClickListener
import app.ui.selection.PaymentCardAdapter
import app.ui.selection.GarvoriaCardAdapter
import app.ui.selection.GarvoriaOptionAdapter
import app.ui.selection.GarvoriaSelectAction
import app.ui.selection.GarvoriaCardSelectAction as RemoveRailcardAction
import co.uk.peldemex.screen.seatmap.SeatSelectionCallback
import androidx.recyclerview.widget.DividerItemDecoration

import co.uk.peldemex.screen.home.PromoCardView
import co.uk.peldemex.screen.zenneBex.ZenneBexHeader
import co.uk.peldemex.screen.evletra.AdrSetPreferenceActivity
import co.uk.peldemex.screen.evletra.EvreFenSpotlight
import co.uk.peldemex.screen.evletra.FlexiAdvanceInfoSpotlight
import co.uk.peldemex.screen.evletra.MissedTrainView
import co.uk.peldemex.screen.evletra.ShowMoreJourneysButton
import co.uk.peldemex.screen.seatmap.BaseSeatMapActivity
import co.uk.peldemex.screen.seatmap.HomeScreenSeatMapActivity
import co.uk.peldemex.screen.pelraRex.TicketBarcodeScannerActivity
import co.uk.peldemex.view.ClickableTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphRequestBatch
import com.facebook.GraphResponse
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.internal.AppEventsLoggerUtility
import com.facebook.internal.AttributionIdentifiers
import com.facebook.internal.Logger
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

import org.json.JSONException
import org.json.JSONObject

import uk.co.icectoc.customer.R

import java.util.concurrent.TimeUnit

/**
 * Runs one of several deferred view-binding and SDK tasks, chosen by [kind],
 * on the captured [target] and [argument].
 */
class TaskRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {

    /**
     * Generic and function-type parameters are erased at runtime, so a list or lambda with the
     * wrong element or parameter types still passes its cast and fails only when it is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Each kind fixes the expected types of target and argument. A mismatched pair throws
        // ClassCastException, or NullPointerException for a null cast to a non-null type, on the
        // first cast of that branch.
        when (kind) {
            // The load runs only when the view's context is a live Activity, because Glide refuses
            // to start a load for a destroyed activity.
            0 -> {
                val promoCardView = target as PromoCardView
                // Any non-null model Glide accepts can be passed here. A null argument makes this
                // cast throw.
                val imageUrl = argument as Any
                // A context that is not itself an Activity, such as a wrapping ContextWrapper,
                // gives null here, so the card is neither shown nor loaded.
                val activity = promoCardView.context as? Activity
                if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                    (promoCardView.`_$_findCachedViewById`(R.id.promoCardView) as ConstraintLayout).visibility = View.VISIBLE
                    // The image view's current size becomes the decode size. For example, a slot
                    // laid out at 1080 by 600 pixels gets a request overridden to width 1080 and
                    // height 600, and centerCrop fills it and trims the overflow.
                    val height = (promoCardView.`_$_findCachedViewById`(R.id.promoCardImage) as ImageView).height
                    val width = (promoCardView.`_$_findCachedViewById`(R.id.promoCardImage) as ImageView).width
                    val requestManager = Glide.with(activity)
                    val requestBuilder: RequestBuilder<Drawable> = requestManager.asDrawable()
                    requestBuilder.load(imageUrl)
                    // centerCrop fills the whole slot and may cut edges. Kinds 1, 3 and 13 use
                    // centerInside, so the whole image fits inside the slot instead.
                    requestBuilder.apply(RequestOptions().override(width, height).centerCrop())
                        .into(promoCardView.`_$_findCachedViewById`(R.id.promoCardImage) as ImageView)
                }
            }
            // Same live-Activity guard as kind 0, but each view is looked up through findViewById
            // on the holder's item view.
            1 -> {
                val holder = target as ActionCardAdapter.ActionCardViewHolder
                // Unlike kind 0, the model must be a String here.
                val imageUrl = argument as String
                val activity = holder.itemView.context as? Activity
                if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                    holder.itemView.findViewById<ImageView>(R.id.trainOperatorLogo).visibility = View.VISIBLE
                    val height = holder.itemView.findViewById<ImageView>(R.id.trainOperatorLogo).height
                    val width = holder.itemView.findViewById<ImageView>(R.id.trainOperatorLogo).width
                    Glide.with(activity).load(imageUrl)
                        .apply(RequestOptions().override(width, height).centerInside())
                        .into(holder.itemView.findViewById<ImageView>(R.id.trainOperatorLogo))
                }
            }
            // Header image load, guarded like kinds 0 and 1, with the override taking the image
            // view's width first and its height second.
            2 -> {
                val zenneBexHeader = target as ZenneBexHeader
                val imageUrl = argument as String
                val activity = zenneBexHeader.context as? Activity
                if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                    (zenneBexHeader.`_$_findCachedViewById`(R.id.zenneBexHeaderView) as ConstraintLayout).visibility = View.VISIBLE
                    Glide.with(activity).load(imageUrl)
                        .apply(
                            RequestOptions()
                                .override(
                                    (zenneBexHeader.`_$_findCachedViewById`(R.id.offerHeaderImage) as ImageView).width,
                                    (zenneBexHeader.`_$_findCachedViewById`(R.id.offerHeaderImage) as ImageView).height
                                ).centerCrop()
                        )
                        .into(zenneBexHeader.`_$_findCachedViewById`(R.id.offerHeaderImage) as ImageView)
                }
            }
            // There is no isDestroyed or isFinishing check in this branch. The target is itself
            // the Activity handed to Glide.
            3 -> {
                val preferenceActivity = target as AdrSetPreferenceActivity
                val imageUrl = argument as String
                (preferenceActivity.`_$_findCachedViewById`(R.id.adrCharityImage) as ImageView).visibility = View.VISIBLE
                val height = (preferenceActivity.`_$_findCachedViewById`(R.id.adrCharityImage) as ImageView).height
                val width = (preferenceActivity.`_$_findCachedViewById`(R.id.adrCharityImage) as ImageView).width
                Glide.with(preferenceActivity).load(imageUrl).apply(RequestOptions().override(width, height).centerInside())
                    .into(preferenceActivity.`_$_findCachedViewById`(R.id.adrCharityImage) as ImageView)
            }
            // The integer passed with each callback to CallbackClickListener differs per kind (8
            // to 12) and is passed through unchanged.
            4 -> {
                val holder = target as JourneyViewHolder.LoadingJourneyViewHolder
                val findMoreTrainsClicked = argument as () -> Unit
                // The button is used without a null check, so a layout without this id makes
                // setOnClickListener throw a NullPointerException.
                holder.itemView.findViewById<MaterialButton>(R.id.misaTraFindMoreTrainsButton)
                    .setOnClickListener(CallbackClickListener(findMoreTrainsClicked, 8))
            }
            5 -> {
                val holder = target as JourneyViewHolder.ShowLaterJourneysViewHolder
                val showLaterJourneysClicked = argument as () -> Unit
                // Holding the result as View? means a layout without the button skips the listener
                // instead of throwing, and the same holds in kinds 6 and 8.
                val view: View? = holder.itemView.findViewById<ShowMoreJourneysButton>(R.id.showLaterJourneysButton)
                view?.setOnClickListener(CallbackClickListener(showLaterJourneysClicked, 9))
            }
            6 -> {
                val holder = target as JourneyViewHolder.EmptyJourneyViewHolder
                val showEarlierJourneysClicked = argument as () -> Unit
                val view: View? = holder.itemView.findViewById<ShowMoreJourneysButton>(R.id.showEarlierJourneysButton)
                view?.setOnClickListener(CallbackClickListener(showEarlierJourneysClicked, 10))
            }
            // The callback takes the tapped journey value and goes straight to MissedTrainView,
            // with no click wrapper around it.
            7 -> {
                val holder = target as JourneyViewHolder.SpacerJourneyViewHolder
                val missedTrainViewTorneNoTapped = argument as (core.model.JourneyTorneNo) -> Unit
                holder.itemView.findViewById<MissedTrainView>(R.id.missedTrainView)
                    .setOnMissedTrainViewTorneNoTapped(missedTrainViewTorneNoTapped)
            }
            8 -> {
                val holder = target as JourneyViewHolder.ErrorJourneyViewHolder
                val editSearchCallback = argument as () -> Unit
                val view: View? = holder.itemView.findViewById<ClickableTextView>(R.id.noJourneysFoundChangeSearchText)
                view?.setOnClickListener(CallbackClickListener(editSearchCallback, 11))
            }
            9 -> {
                // The change action is routed through the holder's singleClickListenerFactory
                // instead of being set directly.
                val holder = target as ReservationViewHolder.LegViewHolder
                val legReservationDetails = argument as ReservationState.ReservedLegState
                // Held as non-null View, so a missing changeReservationButton throws instead of
                // being skipped.
                val view: View = holder.itemView.findViewById<ClickableTextView>(R.id.changeReservationButton)
                val changeAction = SeatChangeAction(holder, legReservationDetails)
                view.setOnClickListener(holder.singleClickListenerFactory.wrap(changeAction))
            }
            10 -> {
                val holder = target as ReservationViewHolder.DorraDexViewHolder
                val dorraDexTapped = argument as () -> Unit
                holder.itemView.findViewById<ClickableTextView>(R.id.dorraDexNotificationButton)
                    .setOnClickListener(CallbackClickListener(dorraDexTapped, 12))
            }
            // The whole row is the click target. The callback takes two Strings and is wrapped in
            // SeatSelectAction together with the holder.
            11 -> {
                val holder = target as SeatListAdapter.SeatViewHolder
                val onSeatSelectedCallback = argument as (String, String) -> Unit
                val itemView = holder.itemView
                val selectAction = SeatSelectAction(holder, onSeatSelectedCallback)
                itemView.setOnClickListener(holder.singleClickListenerFactory.wrap(selectAction))
            }
            // Wires five listeners that share one delegate and holder: the row and two buttons use
            // TicketButtonClickListener, told apart by the indices 0, 1 and 2, and the two
            // spotlight views each get their own action.
            12 -> {
                val holder = target as TicketViewHolder
                val delegate = argument as TicketActions
                holder.itemView.setOnClickListener(TicketButtonClickListener(delegate, holder, 0))
                holder.itemView.findViewById<ClickableTextView>(R.id.torneNoButton)
                    .setOnClickListener(TicketButtonClickListener(delegate, holder, 1))
                holder.itemView.findViewById<ClickableTextView>(R.id.priceDetailsButton)
                    .setOnClickListener(TicketButtonClickListener(delegate, holder, 2))
                holder.itemView.findViewById<EvreFenSpotlight>(R.id.evreFenSpotlight)
                    .setClickListener(EvreFenAction(delegate, holder))
                holder.itemView.findViewById<FlexiAdvanceInfoSpotlight>(R.id.flexiAdvanceInfoSpotlight)
                    .setClickListener(FlexiAdvanceInfoAction(delegate, holder))
            }
            // There is no Activity check here. Glide is started from the item view's context.
            13 -> {
                val holder = target as CharityAdapter.CharityViewHolder
                val imageUrl = argument as String
                holder.itemView.findViewById<ImageView>(R.id.charityImage).visibility = View.VISIBLE
                val height = holder.itemView.findViewById<ImageView>(R.id.charityImage).height
                val width = holder.itemView.findViewById<ImageView>(R.id.charityImage).width
                Glide.with(holder.itemView.context).load(imageUrl)
                    .apply(RequestOptions().override(width, height).centerInside())
                    .into(holder.itemView.findViewById<ImageView>(R.id.charityImage))
            }
            // The whole row is clickable, and the callback receives its value through
            // HolderClickListener.
            14 -> {
                val holder = target as PaymentCardAdapter.PaymentCardViewHolder
                val callback = argument as (Any?) -> Unit
                holder.itemView.setOnClickListener(HolderClickListener(3, callback, holder))
            }
            // The select action is routed through the holder's clickWrapper. Kind 16 does the same
            // for its remove action.
            15 -> {
                val holder = target as GarvoriaOptionAdapter.GarvoriaOptionViewHolder
                val callback = argument as (String) -> Unit
                val itemView = holder.itemView
                val selectAction = GarvoriaSelectAction(callback, holder)
                itemView.setOnClickListener(holder.clickWrapper.wrap(selectAction))
            }
            16 -> {
                val holder = target as GarvoriaCardAdapter.GarvoriaCardViewHolder
                val callback = argument as (String) -> Unit
                val view: View = holder.itemView.findViewById<ImageButton>(R.id.removeGarvoriaButton)
                // The button is re-enabled on every run before its listener is set.
                view.isEnabled = true
                val removeAction = RemoveRailcardAction(callback, holder)
                view.setOnClickListener(holder.clickWrapper.wrap(removeAction))
                // Enlarge the remove button's touch area by 20px on each side.
                val rect = Rect()
                // getHitRect gives the button's bounds in its parent's coordinates, so the
                // expanded rectangle matches only when itemView is that direct parent. For
                // example, bounds (100, 40, 148, 88) become (80, 20, 168, 108), an 88 by 88 area.
                // Bounds read before layout are all zero and become (-20, -20, 20, 20).
                view.getHitRect(rect)
                rect.right += 20
                rect.bottom += 20
                rect.left -= 20
                rect.top -= 20
                // A view holds a single touchDelegate, so this replaces any delegate itemView had
                // before.
                holder.itemView.touchDelegate = TouchDelegate(rect, view)
            }
            // The seat list is serialized to JSON and passed to the page's setCurrentSeats
            // function. For example, a list of the strings A1 and A2 produces
            // setCurrentSeats(["A1","A2"]). The null callback discards the script's result, and
            // WebView requires this call on the UI thread.
            17 -> {
                val seatMapActivity = target as BaseSeatMapActivity
                val currentSeats = argument as List<*>
                (seatMapActivity.`_$_findCachedViewById`(R.id.seatMapWebView) as WebView)
                    .evaluateJavascript("setCurrentSeats(" + Gson().toJson(currentSeats) + ")", null)
            }
            // Kinds 18 and 19 route their click actions through the holder's facilityRenderer
            // wrapper.
            18 -> {
                val holder = target as CoachOptionAdapter.CoachOptionViewHolder
                val callback = argument as (String) -> Unit
                val itemView = holder.itemView
                val clickAction = CoachOptionClickAction(holder, callback)
                itemView.setOnClickListener(holder.facilityRenderer.wrap(clickAction))
            }
            19 -> {
                val holder = target as CoachSelectionAdapter.CoachSelectionViewHolder
                val callback = argument as (String) -> Unit
                val itemView = holder.itemView
                val clickAction = CoachSelectionClickAction(holder, callback)
                itemView.setOnClickListener(holder.facilityRenderer.wrap(clickAction))
            }
            // Here the order is reversed: the list comes in as target and the activity as
            // argument.
            20 -> {
                val selectedSeats = target as List<Nothing>
                val seatMapActivity = argument as HomeScreenSeatMapActivity
                // A fresh adapter is built on each run and selections are reported to the activity
                // through SeatSelectionCallback.
                val seatListAdapter = SeatListAdapter(selectedSeats, false)
                seatListAdapter.onSeatSelected = SeatSelectionCallback(seatMapActivity)
                selectedSeats.size
                val divider = DividerItemDecoration(seatMapActivity, DividerItemDecoration.HORIZONTAL)
                // A null theme is passed, so the drawable resolves without theme attributes. The
                // elvis throw covers a null from the platform-typed result.
                val drawable = seatMapActivity.resources.getDrawable(R.drawable.horizontal_divider, null)
                    ?: throw IllegalArgumentException("Drawable cannot be null.")
                divider.setDrawable(drawable)
                (seatMapActivity.`_$_findCachedViewById`(R.id.selectedSeatList) as RecyclerView).addItemDecoration(divider)
                // When the fragment or its view is absent, view is null and the cast below throws
                // instead of setting the adapter.
                val view = seatMapActivity.supportFragmentManager.findFragmentById(R.id.journeySeatsSection)?.view
                (view?.findViewById<View>(R.id.selectedSeatList) as RecyclerView).adapter = seatListAdapter
            }
            // The preview, the analysis use case and the barcode callback are all built before the
            // camera is bound.
            21 -> {
                val cameraProviderFuture = target as ListenableFuture<*>
                val scannerActivity = argument as TicketBarcodeScannerActivity
                // get() blocks until the provider future completes and rethrows a failed future as
                // ExecutionException.
                val cameraProvider = cameraProviderFuture.get() as ProcessCameraProvider
                val preview = Preview.Builder().build()
                // Camera frames for the preview are drawn into the PreviewView's surface.
                preview.setSurfaceProvider((scannerActivity.`_$_findCachedViewById`(R.id.viewFinder) as PreviewView).surfaceProvider)

                // Build the image analysis use case, rejecting configs with both resolution and aspect ratio.
                val analysisBuilder = ImageAnalysis.Builder()
                val aspectRatioOption = ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO
                val options = analysisBuilder.mutableConfig
                var aspectRatio: Any? = null
                try {
                    // retrieveOption throws IllegalArgumentException when the option is unset. The
                    // catch turns that into null, so an absent aspect ratio skips the resolution
                    // check entirely.
                    aspectRatio = options.retrieveOption(aspectRatioOption)
                } catch (ignored: IllegalArgumentException) {
                }
                if (aspectRatio != null) {
                    val resolutionOption = ImageOutputConfig.OPTION_TARGET_RESOLUTION
                    var resolution: Any? = null
                    try {
                        resolution = options.retrieveOption(resolutionOption)
                    } catch (ignored: IllegalArgumentException) {
                    }
                    // Nothing earlier in this branch sets either option, so the throw is reached
                    // only if the builder already carried both options.
                    if (resolution != null) {
                        throw IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.")
                    }
                }
                // The builder's options are handed to the ImageAnalysis once the resolution and
                // aspect-ratio check has passed.
                val imageAnalysis = analysisBuilder.build()
                // The analyzer runs on the activity's camera executor, not on the main thread, so
                // the detection callback also starts on that executor.
                val cameraExecutor = scannerActivity.cameraExecutor
                // The callback gets the analysis and provider so the detection path can act on the
                // same bound use cases: it stops the analysis and the camera, then hands the
                // barcode on.
                val detectedCallback = { barcode: String ->
                    imageAnalysis.clearAnalyzer()
                    cameraProvider.unbindAll()
                    scannerActivity.presenter.onBarcodeScanned(barcode)
                }
                // BarcodeAnalyzer receives the callback and calls it with the decoded barcode
                // string.
                val analyzer = TicketBarcodeScannerActivity.BarcodeAnalyzer(detectedCallback)

                // Attach the analyzer on the camera executor.
                imageAnalysis.setAnalyzer(cameraExecutor, analyzer)
                // Only the default back camera is selected, so a device without one fails in
                // bindToLifecycle and ends in the catch below.
                val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
                try {
                    // Unbinding first releases any use cases bound before. Binding to the activity
                    // then ties the preview and analysis to its lifecycle, so they stop with it.
                    cameraProvider.unbindAll()
                    cameraProvider.bindToLifecycle(scannerActivity, cameraSelector, preview, imageAnalysis)
                } catch (e: Exception) {
                    // The message is logged first, then the exception itself is reported.
                    scannerActivity.logger.error("Camera binding failed " + e.message)
                    scannerActivity.logger.logException(e)
                }
            }
            22 -> {
                val manager = target as xa.f_2
                // The argument is passed on uncast, so any value, null included, reaches this call
                // before a() runs on the target.
                h3.f_2.c(argument)
                manager.a()
            }
            23 -> {
                val applicationContext = target as Context
                val applicationId = argument as String
                val sdk = FacebookSdk
                if (!CrashShieldHandler.isObjectCrashing(sdk)) {
                    // Any Exception in the install work is swallowed by the inner catch. Only
                    // other Throwables reach the outer catch and the crash shield, so run() does not throw
                    // from here.
                    try {
                        try {
                            val identifiers = AttributionIdentifiers.getAttributionIdentifiers(applicationContext)
                            // Mode 0 is MODE_PRIVATE. The install ping time is stored in this file
                            // under a key built from the application id.
                            val sharedPreferences = applicationContext.getSharedPreferences("com.facebook.sdk.attributionTracking", 0)
                            // For example, application id 123 gives the key ping123 and the graph
                            // path 123/activities. A stored value of 0, the default, means no ping
                            // has been recorded yet.
                            val pingKey = "ping" + applicationId
                            val lastPing = sharedPreferences.getLong(pingKey, 0L)
                            val installEvent: JSONObject
                            try {
                                installEvent = AppEventsLoggerUtility.getJSONObjectForGraphAPICall(
                                    AppEventsLoggerUtility.GraphAPIActivityType.MOBILE_INSTALL_EVENT, identifiers, AppEventsLogger.getAnonymousAppDeviceGUID(applicationContext),
                                    FacebookSdk.getLimitEventAndDataUsage(applicationContext), applicationContext
                                )
                            } catch (e: JSONException) {
                                // The wrapped FacebookException is an Exception, so the inner
                                // catch below swallows it and the branch ends without sending
                                // anything.
                                throw FacebookException("An error occurred while publishing install.", e)
                            }
                            val graphPath = String.format("%s/activities", applicationId)
                            // The request is built on every run. The short-circuit && below
                            // executes it only while no ping time is stored, so once a time is
                            // recorded no network call is made.
                            val request = GraphRequest.newPostRequest(null, graphPath, installEvent, null)
                            // Record the install only once, after the request succeeded.
                            if (lastPing == 0L && request.executeAndWait().error == null) {
                                val editor = sharedPreferences.edit()
                                // Storing the current time, which is non-zero, makes every later
                                // run skip the request.
                                editor.putLong(pingKey, System.currentTimeMillis())
                                editor.apply()
                                // canonicalName can be null, so the literal name is the fallback
                                // tag.
                                Logger.log(LoggingBehavior.APP_EVENTS, FacebookSdk::class.java.canonicalName ?: "FacebookSdk", "MOBILE_APP_INSTALL has been logged")
                            }
                        } catch (ignored: Exception) {
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, sdk)
                    }
                }
            }
            24 -> {
                val callbacks = target as ArrayList<Pair<GraphRequest.Callback, GraphResponse>>
                val requests = argument as GraphRequestBatch
                // All per-request pair callbacks run before any of the batch-level callbacks in
                // requests.callbacks.
                for (pair in callbacks) {
                    // Each pair's callback receives only the response paired with it.
                    pair.first.onCompleted(pair.second)
                }
                for (callback in requests.callbacks) {
                    // Every batch-level callback receives the whole batch, not a single response.
                    callback.onBatchCompleted(requests)
                }
            }
            25 -> {
                val callback = target as xa.c0_2.b_2
                callback.b()
            }
            26 -> {
                val accessTokenAppId = target as ya.a_2
                val appEvent = argument as ya.c_2
                // When the crash shield marks this class as crashing, the event is dropped. Throwables are
                // passed to the crash shield instead of escaping run().
                if (!CrashShieldHandler.isObjectCrashing(ya.e_2::class.java)) {
                    try {
                        val eventCollection = ya.e_2.c
                        // Adding the event while holding the shared collection's lock keeps
                        // concurrent adds from interleaving. When the lookup returns null, the
                        // event is not added.
                        synchronized(eventCollection) {
                            val eventsState = eventCollection.d(accessTokenAppId)
                            eventsState?.a(appEvent)
                        }
                        // Flush at once past the threshold, otherwise schedule a flush in 15 seconds.
                        if (ya.h_2.a_2.b() != ya.g_2.b_2.EXPLICIT_ONLY && ya.e_2.c.b() > ya.e_2.b) {
                            ya.e_2.d(ya.l_2.EVENT_THRESHOLD)
                        } else if (ya.e_2.e == null) {
                            ya.e_2.e = ya.e_2.d.schedule(ya.e_2.f, 15L, TimeUnit.SECONDS)
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, ya.e_2::class.java)
                    }
                }
            }
            27 -> {
                val accessTokenAppId = target as ya.a_2
                val appEvents = argument as ya.p_2
                // Same guard as above: the events are persisted only when the check passes, and
                // any Throwable goes to the crash shield.
                if (!CrashShieldHandler.isObjectCrashing(ya.e_2::class.java)) {
                    try {
                        ya.f_2.b(accessTokenAppId, appEvents)
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, ya.e_2::class.java)
                    }
                }
            }
            28 -> {
                val context = target as Context
                val logger = argument as ya.h_2
                val bundle = Bundle()
                // classNames and keys are parallel arrays: the class at each index sets the bundle
                // key at the same index.
                val classNames = arrayOf(
                    "com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share",
                    "com.facebook.places.Places", "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices", "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService"
                )
                val keys = arrayOf(
                    "core_lib_included", "login_lib_included", "share_lib_included",
                    "places_lib_included", "messenger_lib_included", "applinks_lib_included",
                    "marketing_lib_included", "gamingservices_lib_included", "all_lib_included",
                    "billing_client_lib_included", "billing_service_lib_included"
                )
                // One bit per library found on the classpath.
                var bitmask = 0
                // The bound 11 must match the length of both arrays, so adding a library means
                // extending both arrays and the bound. For example, if only Core and Login load,
                // bits 0 and 1 are set, the bitmask is 3, and the bundle holds core_lib_included
                // and login_lib_included set to 1.
                for (index in 0 until 11) {
                    val className = classNames[index]
                    val key = keys[index]
                    try {
                        // Only ClassNotFoundException is caught, so any other error while loading
                        // or initializing a class ends the loop and the branch.
                        Class.forName(className)
                        bundle.putInt(key, 1)
                        bitmask = bitmask or (1 shl index)
                    } catch (ignored: ClassNotFoundException) {
                    }
                }
                val sharedPreferences = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
                // The event is sent only when the set of found libraries differs from the stored
                // one. Because the default is 0, a first run that finds no libraries stores and
                // logs nothing.
                if (sharedPreferences.getInt("kitsBitmask", 0) != bitmask) {
                    // The new bitmask is saved before the logger call, so a throw from that call
                    // still leaves the value stored.
                    sharedPreferences.edit().putInt("kitsBitmask", bitmask).apply()
                    logger.g("fb_sdk_initialize", bundle)
                }
            }
            else -> {
                // Any kind not matched above lands here, so a wrong kind surfaces as a failed cast
                // to View or za.d_2.
                val view = target as View
                val tracker = argument as za.d_2
                // When the crash shield marks za.d_2 as crashing, nothing runs. Otherwise a
                // Throwable from the call goes to the shield instead of escaping run().
                if (!CrashShieldHandler.isObjectCrashing(za.d_2::class.java)) {
                    try {
                        // Only EditText views reach tracker.b. Any other view type does nothing.
                        if (view is EditText) {
                            tracker.b(view)
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, za.d_2::class.java)
                    }
                }
            }
        }
    }
}
