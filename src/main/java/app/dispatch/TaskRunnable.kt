/*
 * Runs one small deferred job per call, chosen by an integer code, across camera capture
 * bookkeeping, preview surface handling, font and keyboard delivery, profile writing, and screen
 * updates for account, home, journeys and list rows. The run method switches on type, and each
 * branch casts target and argument to the classes it expects, so whoever builds an instance must
 * pair the code with matching objects or the cast throws ClassCastException. The instance keeps no
 * state between runs beyond its three fields, and each branch acts only on the objects it was
 * given or their members. Any code without its own branch, such as 16, reaches the last branch,
 * which treats target as a PromoCardHeader.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.TotalCaptureResult
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import app.preview.PreviewStreamStateObserver
import androidx.camera.view.PreviewView
import app.preview.SurfaceViewImplementation
import app.preview.TextureViewImplementation
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.profileinstaller.ProfileInstallerInitializer
import app.dispatch2.CreditGreetingAction
import app.dispatch2.LoggedInFragmentType
import ui.address.AddressViewHolder.AddressItemViewHolder as AddressViewHolder
import core.repository.addressLookup.AddressItems
import journey2.DateSelection
import journey2.DestinationItem
import journey2.ListItem
import ui.address.SelectAddressAction
import androidx.camera.core.impl.utils.futures.FutureChain as ChainedFuture
import androidx.camera.core.impl.utils.futures.Futures as FutureUtils
import app.ui2.CameraEvent
import app.ui2.CameraEventListener
import androidx.camera.core.impl.CameraInternal.State as CameraInternalState
import app.ui2.CameraStateHolder
import app.ui2.CameraStateHolder.LiveDataObserver
import app.camera.impl.SurfaceCoordinator.PendingSurface
import app.camera.impl.TrackedSurface
import app.ticket.CameraLog
import app.callbacks2.CallbackDispatcher
import app.camera2.CaptureControl
import app.camera2.CaptureControl.CaptureResultListeners
import app.camera2.CaptureControl.CaptureResultTracker
import app.callbacks2.ConsumerFunction
import app.camera2.SessionUpdateWaiter
import app.callbacks2.UseCaseManager
import webview.ClickDebouncer
import app.deals.journey.DealViewHolder.DealDetailViewHolder as DealViewHolder
import app.deals.journey.ItemDataInvoker as DealClickAction
import app.deals.journey.DestinationClickAction
import app.deals.journey.DestinationViewHolder
import app.deals.journey.SuggestionViewHolder.StationViewHolder
import app.deals.journey.StationClickAction
import app.dispatch.TaskExecutors.ScopedRunner
import tasks.FontLoader.FontCallback as FontLoadCallback
import app.home.ui.TravelModeHandler as CojButtonState
import app.home.ui.HomeJourneyBoardAction
import app.home.ui.HomeJourneyConsumer
import app.home.ui.HomeJourneyFlagAction
import app.home.ui.HomeJourneyFlagSelectAction
import app.home.ui.HomeJourneyLegAction
import app.home.ui.HomeJourneyLegSelectAction
import app.home.ui.HomeJourneyRemoveAction
import app.home.ui.HomeJourneyScrollAction
import app.home.ui.HomeJourneySelectAction
import app.home.ui.HomeJourneyStationAction
import app.home.ui.HomeJourneyTimesAction
import app.home.ui.HomeSpotlightAction
import app.home.ui.HomeSpotlightAction2
import app.home.ui.HomeTrainInfoLegAction
import core.screen.home.JourneyCardDetails
import app.home.ui.ObviVioUpdatesAction as JourneyCardListenerCallbacks
import app.home.ui.TrainInfoCallback
import app.home.ui.JourneyLegHandler
import app.home.ui.HomeRequestContextAction as JourneySummaryHolder
import app.home.ui.ObviVioIdCollector
import app.home.ui.FareType as LoyaltyContentType
import app.home.ui.NoOpJourneyConsumer
import app.home.ui.JourneyIgnoringCallback as NoOpRatingCallback
import app.home.ui.JourneyIgnoringAction as NoOpSeatCallback
import app.home.ui.NoOpJourneyConsumerB as NoOpTicketCallback
import app.home.ui.NoOpJourneyConsumerC as NoOpViewCallback
import app.home.ui.ParcelableStateSaver
import app.home.ui.HomeJourneyWarehouse as SpotlightLinkWrapper
import app.home.ui.TorneNoHandler
import app.html.HtmlCallback
import androidx.profileinstaller.ProfileInstaller
import app.journey2.JourneyCardView
import journeys.JourneySection
import core.screen.account.LoyaltyAccountPageContent
import app.preview.PreviewStreamCallback
import app.preview.PreviewStreamWaiter
import core.screen.home.UpcomingJourneyCardParams
import app.util.CameraStateUpdate
import app.util.DiscountUtils
import co.uk.peldemex.screen.account.LoggedInFragment
import co.uk.peldemex.screen.account.Perks2LoggedInFragment
import co.uk.peldemex.screen.home.AccountFragment
import co.uk.peldemex.screen.home.HomeFragment
import co.uk.peldemex.screen.home.JourneysFragment
import co.uk.peldemex.screen.home.PromoCardHeader
import co.uk.peldemex.screen.home.PromoCardView
import co.uk.peldemex.screen.journeys.TrainWelcomeLayout
import co.uk.peldemex.view.ClickableTextView
import co.uk.peldemex.view.HtmlTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import java.util.Random
import uk.co.icectoc.customer.R

/**
 * Runs one of several deferred tasks; [type] selects the task, [target] and [argument] are its inputs.
 */
class TaskRunnable(
    @JvmField val type: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Runnable {
    /**
     * A run does only the work of the branch for type; it neither returns a value nor catches
     * exceptions outside branches 0 and 9, so cast failures and errors from the called objects
     * reach whoever runs it.
     */
    override fun run() {
        when (type) {
            0 -> {
                // Branch 0 runs the wrapped task and then releases the ScopedRunner.
                val trace = target as ScopedRunner
                val task = argument as Runnable
                try {
                    // The finally block calls release even when the task throws, so the runner is
                    // freed however the task ends and the exception still reaches the caller
                    // afterwards.
                    task.run()
                } finally {
                    trace.release()
                }
            }

            1 -> {
                val camera2CameraControl = target as CaptureControl
                val listener = argument as CameraEventListener
                // Branch 1 unregisters one CameraEventListener from the control's callback set.
                val captureCallbacks = camera2CameraControl.captureCallbackSet
                // The listener is removed from both the callbacks and listeners collections, so
                // neither keeps a reference to it; remove on a collection that lacks the listener
                // leaves that collection unchanged.
                captureCallbacks.callbacks.remove(listener)
                captureCallbacks.listeners.remove(listener)
            }

            2 -> {
                val camera2CameraControl = target as CaptureControl
                @Suppress("UNCHECKED_CAST")
                val completer = argument as CallbackToFutureAdapter.Completer<Void>
                // Branch 2 applies the session config and keeps the returned id, which
                // SessionUpdateWaiter receives as its last constructor argument.
                val sessionUpdateId = camera2CameraControl.updateSessionConfig()
                // The result of the waiter's future, whether a value, a failure or a cancellation,
                // is forwarded to the completer, so the caller's future follows the session update
                // rather than finishing at once.
                FutureUtils.propagate(
                    CallbackToFutureAdapter.getFuture(SessionUpdateWaiter(camera2CameraControl, 0, sessionUpdateId)),
                    completer
                )
            }

            3 -> {
                // Branches 3 and 4 only deliver a camera state update or a camera event to one
                // listener on whatever thread runs this task.
                val cameraEventListener = target as CameraEventListener
                val cameraState = argument as CameraStateUpdate
                cameraEventListener.onCameraState(cameraState)
            }

            4 -> {
                val cameraEventListener = target as CameraEventListener
                val cameraEvent = argument as CameraEvent
                cameraEventListener.onCameraEvent(cameraEvent)
            }

            5 -> {
                // Branch 5 drops every tracker whose matches call accepts this capture result.
                val captureResultListeners = target as CaptureResultListeners
                val totalCaptureResult = argument as TotalCaptureResult
                // Matches are gathered into a separate set first so that the trackers collection
                // is not changed while it is being iterated.
                val toRemove = HashSet<CaptureResultTracker>()
                val trackers = captureResultListeners.trackers
                for (tracker in trackers) {
                    if (tracker.matches(totalCaptureResult)) {
                        toRemove.add(tracker)
                    }
                }

                // When no tracker matches, the collection is left untouched; when, for example,
                // two of five trackers match, both are removed in one removeAll and three stay.
                if (!toRemove.isEmpty()) {
                    trackers.removeAll(toRemove)
                }
            }

            6 -> {
                // Branch 6 handles a use case going inactive: it logs the name, marks it inactive
                // in attachState, and then calls refresh, in that order, so refresh sees the new
                // inactive state.
                val useCaseManager = target as UseCaseManager
                val useCase = argument as String
                useCaseManager.log("Use case $useCase INACTIVE", null)
                useCaseManager.attachState.setUseCaseInactive(useCase)
                useCaseManager.refresh()
            }

            7 -> {
                // Branch 7 tells a pending surface that it is ready; target is the only input and
                // argument is ignored.
                val pendingSurface = target as PendingSurface
                pendingSurface.onSurfaceReady()
            }

            8 -> {
                // Branch 8 releases a Surface and then the SurfaceTexture it was built on, so the
                // Surface is released before the texture behind it.
                val surface = target as Surface
                val surfaceTexture = argument as SurfaceTexture
                surface.release()
                surfaceTexture.release()
            }

            9 -> {
                // Branch 9 waits for a tracked surface to finish terminating and then updates the
                // debug counters; argument holds the stack trace recorded when the surface was
                // created.
                val deferrableSurface = target as TrackedSurface
                val creationStackTrace = argument as String

                try {
                    // get blocks the running thread until the termination future completes, so
                    // this branch must run on a thread that may block.
                    deferrableSurface.terminationFuture.get()
                    // totalCount is decremented here, once the termination has completed normally,
                    // and the new total is printed beside the current usedCount.
                    deferrableSurface.printDebugCounts(
                        TrackedSurface.totalCount.decrementAndGet(),
                        TrackedSurface.usedCount.get(),
                        "Surface terminated"
                    )
                } catch (e: Exception) {
                    // Any exception from get, including a failed or cancelled termination future
                    // or an interrupt, is logged with the surface and its creation stack trace
                    // before the rethrow below.
                    CameraLog.error(
                        "DeferrableSurface",
                        "Unexpected surface termination for $deferrableSurface\nStack Trace:\n$creationStackTrace"
                    )
                    // closed and useCount are read while holding the surface's lock, so the
                    // message shows one consistent pair of values; the original exception is kept
                    // as the cause.
                    synchronized(deferrableSurface.lock) {
                        throw IllegalArgumentException(
                            String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                deferrableSurface, deferrableSurface.closed, deferrableSurface.useCount
                            ), e
                        )
                    }
                }
            }

            10 -> {
                // Branch 10 detaches a LiveDataObserver from the holder's LiveData; removing an
                // observer that is not registered has no effect.
                val cameraStateHolder = target as CameraStateHolder
                val liveDataObserver = argument as LiveDataObserver
                cameraStateHolder.liveData.removeObserver(liveDataObserver)
            }

            11 -> {
                // Branch 11 feeds one camera state result into the preview stream observer, but
                // only while the LiveDataObserver's active flag is set; once it is cleared, late
                // results are ignored.
                val liveDataObserver = target as LiveDataObserver
                val result = argument as CameraStateHolder.Result
                if (liveDataObserver.active.get()) {
                    val error = result.error
                    // A result counts as successful when its error is null; success carries the
                    // camera's internal state in value.
                    val completedSuccessfully = error == null
                    val idle = PreviewView.StreamState.IDLE

                    val observer = liveDataObserver.observer
                    if (completedSuccessfully) {
                        if (error != null) {
                            throw IllegalStateException("Result contains an error. Does not contain a value.")
                        }
                        val streamStateObserver = observer as PreviewStreamStateObserver
                        val cameraState = result.value as CameraInternalState

                        // CLOSING, CLOSED, RELEASING and RELEASED all take the else path below;
                        // every other state continues here, but only OPENING, OPEN and
                        // PENDING_OPEN can start the stream flow.
                        if (cameraState != CameraInternalState.CLOSING && cameraState != CameraInternalState.CLOSED &&
                            cameraState != CameraInternalState.RELEASING && cameraState != CameraInternalState.RELEASED
                        ) {
                            val opening = cameraState == CameraInternalState.OPENING ||
                                    cameraState == CameraInternalState.OPEN || cameraState == CameraInternalState.PENDING_OPEN

                            // The mHasStartedPreviewStreamFlow flag makes the flow start only once
                            // per opening: repeated OPEN results while the flag is set do nothing.
                            if (opening && !streamStateObserver.mHasStartedPreviewStreamFlow) {
                                // The stream state is reset to IDLE before the flow starts, so the
                                // preview starts from IDLE while the flow is still pending.
                                streamStateObserver.updatePreviewStreamState(idle)

                                // callbacksToClear starts empty and is handed to both
                                // PreviewStreamWaiter and PreviewStreamCallback, so the listeners
                                // the waiter adds can be reached by the callback later.
                                val callbacksToClear = ArrayList<CameraEventListener>()
                                val cameraInfo = streamStateObserver.mCameraInfoInternal

                                // The flow chains three steps on the direct executor: the waiter's
                                // future, then the async transform through ConsumerFunction, then
                                // the plain transform through CallbackDispatcher, and each step
                                // starts only after the one before it succeeds.
                                val flowFuture = FutureUtils.transform(
                                    ChainedFuture.from(
                                        CallbackToFutureAdapter.getFuture(
                                            PreviewStreamWaiter(streamStateObserver, cameraInfo, callbacksToClear, 0)
                                        )
                                    ).transformAsync(ConsumerFunction(streamStateObserver, 2), DiscountUtils.directExecutor()),
                                    androidx.arch.core.util.Function<Any?, Any?> { input -> CallbackDispatcher(streamStateObserver, 16).apply(input) },
                                    DiscountUtils.directExecutor()
                                )

                                // The future is stored so that a later closing state or an error
                                // result can cancel it.
                                streamStateObserver.mFlowFuture = flowFuture
                                FutureUtils.addCallback(
                                    flowFuture,
                                    PreviewStreamCallback(streamStateObserver, callbacksToClear, cameraInfo),
                                    DiscountUtils.directExecutor()
                                )
                                // The flag is set only after the future and its callback are in
                                // place.
                                streamStateObserver.mHasStartedPreviewStreamFlow = true
                            }
                        } else {
                            // For a closing or released camera the stream goes back to IDLE; the
                            // running flow, if one was started, is cancelled and the flag is
                            // cleared so the next opening can start a new flow.
                            streamStateObserver.updatePreviewStreamState(idle)
                            if (streamStateObserver.mHasStartedPreviewStreamFlow) {
                                streamStateObserver.mHasStartedPreviewStreamFlow = false
                                val future = streamStateObserver.mFlowFuture

                                if (future != null) {
                                    // cancel(false) does not interrupt a step that is already
                                    // running, and the field is cleared so the same future is not
                                    // cancelled twice.
                                    future.cancel(false)
                                    streamStateObserver.mFlowFuture = null
                                }
                            }
                        }
                    } else {
                        // On an error result the flow future is cancelled and the stream set to
                        // IDLE, but mHasStartedPreviewStreamFlow is not cleared, so later opening
                        // states will not start a new flow until a closing state clears it.
                        val streamStateObserver = observer as PreviewStreamStateObserver
                        val future = streamStateObserver.mFlowFuture

                        if (future != null) {
                            future.cancel(false)
                            streamStateObserver.mFlowFuture = null
                        }
                        streamStateObserver.updatePreviewStreamState(idle)
                    }
                }
            }

            12 -> {
                // Branch 12 hands a SurfaceRequest to the provider's onSurfaceRequested on
                // whatever thread runs this task.
                val surfaceProvider = target as Preview.SurfaceProvider
                val request = argument as SurfaceRequest
                surfaceProvider.onSurfaceRequested(request)
            }

            13 -> {
                // Branch 13 moves a SurfaceView-based preview onto a new surface request.
                val surfaceViewImplementation = target as SurfaceViewImplementation
                val request = argument as SurfaceRequest
                val surfaceRequestCallback = surfaceViewImplementation.mSurfaceRequestCallback
                // The previous request is cancelled first, so only one request is held by the
                // callback at a time.
                surfaceRequestCallback.cancelPreviousRequest()
                surfaceRequestCallback.mSurfaceRequest = request
                val size = request.resolution
                // The request's resolution is kept in field a, and mWasSurfaceProvided is reset
                // because no surface has yet been given for this new request.
                surfaceRequestCallback.a = size
                surfaceRequestCallback.mWasSurfaceProvided = false

                // When tryToComplete returns false, the SurfaceHolder is set to the requested
                // size, for example 1920 by 1080 for a 1920x1080 resolution, so that the
                // SurfaceView creates a surface of that size.
                if (!surfaceRequestCallback.tryToComplete()) {
                    CameraLog.debug("SurfaceViewImpl", "Wait for new Surface creation.")
                    surfaceViewImplementation.mSurfaceView.holder.setFixedSize(size.width, size.height)
                }
            }

            14 -> {
                // Branch 14 runs when a TextureView-based preview's surface request has finished.
                val textureViewImplementation = target as TextureViewImplementation
                val request = argument as SurfaceRequest

                val current = textureViewImplementation.mSurfaceRequest
                // The stored request and its release future are cleared only when they belong to
                // this same request object, compared by reference, so a newer request saved in the
                // meantime is kept.
                if (current != null && current === request) {
                    textureViewImplementation.mSurfaceRequest = null
                    textureViewImplementation.mSurfaceReleaseFuture = null
                }

                val listener = textureViewImplementation.mOnSurfaceNotInUseListener
                // The not-in-use listener is called at most once: it is cleared right after being
                // called, so a later run of this branch finds it null and skips the call.
                if (listener != null) {
                    listener.onSurfaceNotInUse()
                    textureViewImplementation.mOnSurfaceNotInUseListener = null
                }
            }

            15 -> {
                // Branch 15 asks the input method manager to show the soft keyboard for the given
                // view with flags 0.
                val inputMethodManager = target as InputMethodManager
                val imeHost = argument as View
                inputMethodManager.showSoftInput(imeHost, 0)
            }

            17 -> {
                // Branch 17 passes a loaded Typeface to its callback on whatever thread runs this
                // task.
                val font = target as FontLoadCallback
                val typeface = argument as Typeface

                font.onFontLoaded(typeface)
            }

            18 -> {
                // Branch 18 schedules ProfileInstaller.writeProfile on the main looper; only
                // argument is used, as the Context.
                val context = argument as Context

                // From API 28 an asynchronous Handler is used, whose messages are not held back by
                // synchronization barriers on the main thread; older versions use a normal
                // Handler.
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    Handler.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }

                // The random extra delay lies from 0 to 999 ms, so the write runs 5000 to 5999 ms
                // later; for example a draw of 250 gives a delay of 5250 ms.
                val extraDelay = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed({ ProfileInstaller.writeProfile(context) }, (extraDelay + 5000).toLong())
            }

            19 -> {
                // Branch 19 fills the loyalty member section of the logged-in account screen from
                // the page content.
                val loggedInFragment = target as LoggedInFragment
                val content = argument as LoyaltyAccountPageContent

                // Every view!! throws NullPointerException when the fragment has no view, so this
                // branch must run while the fragment's view exists.
                loggedInFragment.view!!.findViewById<LinearLayout>(R.id.youAreALoyaltyMemberMessage).visibility =
                    View.VISIBLE
                loggedInFragment.view!!.findViewById<ImageView>(R.id.youAreALoyaltyMemberImage).visibility =
                    View.VISIBLE
                loggedInFragment.view!!.findViewById<LinearLayout>(R.id.loyaltyAccountSection).visibility =
                    View.VISIBLE

                val premium = loggedInFragment.view!!.findViewById<HtmlTextView>(R.id.youAreALoyaltyMemberText)
                // Each HtmlTextView gets an HtmlCallback built for that same view, first for the
                // member message and then for the section subtitle.
                premium.setHtml(
                    content.youAreAMemberMessage,
                    HtmlCallback(loggedInFragment.view!!.findViewById<HtmlTextView>(R.id.youAreALoyaltyMemberText))
                )

                loggedInFragment.view!!.findViewById<TextView>(R.id.loyaltyAccountSectionTitle).text =
                    content.title

                val subtitle = loggedInFragment.view!!.findViewById<HtmlTextView>(R.id.loyaltyAccountSectionSubtitle)
                subtitle.setHtml(
                    content.subtitle,
                    HtmlCallback(loggedInFragment.view!!.findViewById<HtmlTextView>(R.id.loyaltyAccountSectionSubtitle))
                )
            }

            20 -> {
                // Branch 20 shows the greeting text view and sets it to "Hi " followed by the
                // name, so the name "Sam" gives "Hi Sam".
                val loggedInFragment = target as LoggedInFragment
                val name = argument as String

                loggedInFragment.view!!.findViewById<TextView>(R.id.userGreetingText).visibility =
                    View.VISIBLE

                val greeting = "Hi $name"

                loggedInFragment.view!!.findViewById<TextView>(R.id.userGreetingText).text = greeting
            }

            21 -> {
                // Branch 21 switches the credit widget between member and non-member layouts; only
                // LoyaltyContentType.MEMBER counts as a member, and every other value gets the
                // non-member layout.
                val loyaltyContentType = target as LoyaltyContentType
                val fragment = argument as Perks2LoggedInFragment

                val isLoyaltyMember = loyaltyContentType == LoyaltyContentType.MEMBER

                val memberStarVisibility: Int
                val alpha: Float
                val nonMemberVisibility: Int

                if (isLoyaltyMember) {
                    // The header's content description puts the member suffix after the title for
                    // members and the non-member prefix before the title otherwise, each joined by
                    // one space.
                    fragment.view!!.findViewById<LinearLayout>(R.id.perksCreditWidgetHeader).contentDescription =
                        fragment.resources.getString(R.string.my_lner_credit_title) + " " +
                                fragment.resources.getString(R.string.my_lner_credit_title_member_suffix)

                    // The numbers are Android visibility values: 0 is View.VISIBLE and 8 is
                    // View.GONE. A member sees the star, the earn or spend button, the footer and
                    // the subtitle, while the non-member views are hidden.
                    memberStarVisibility = 0
                    alpha = 1.0f
                    nonMemberVisibility = 8

                } else {
                    fragment.view!!.findViewById<LinearLayout>(R.id.perksCreditWidgetHeader).contentDescription =
                        fragment.resources.getString(R.string.my_lner_credit_title_non_member_prefix) + " " +
                                fragment.resources.getString(R.string.my_lner_credit_title)

                    memberStarVisibility = 8
                    // A non-member gets the opposite visibilities and the competition card drawn
                    // at half opacity, alpha 0.5, with the locked label shown.
                    alpha = 0.5f
                    nonMemberVisibility = 0
                }

                fragment.view!!.findViewById<ImageView>(R.id.perksCreditMemberStar).visibility =
                    memberStarVisibility
                fragment.view!!.findViewById<ClickableTextView>(R.id.perksCreditWidgetEarnOrSpendButton).visibility =
                    memberStarVisibility
                fragment.view!!.findViewById<LinearLayout>(R.id.perksCreditComponentFooter).visibility =
                    memberStarVisibility
                fragment.view!!.findViewById<TextView>(R.id.perksCreditSubtitle).visibility =
                    memberStarVisibility

                fragment.view!!.findViewById<TextView>(R.id.perksCreditNonMemberSubtitle).visibility =
                    nonMemberVisibility
                fragment.view!!.findViewById<ClickableTextView>(R.id.perksCreditWidgetJoinNowButton).visibility =
                    nonMemberVisibility
                fragment.view!!.findViewById<TextView>(R.id.perksCompetitionLocked).visibility =
                    nonMemberVisibility

                fragment.view!!.findViewById<PromoCardView>(R.id.perksCompetitionCard).alpha = alpha
            }

            22 -> {
                // Branches 22 to 25 bind the click handler of a list row: each wraps a click
                // action, built from the row holder and the item callback, with a new
                // ClickDebouncer.
                val viewHolder = target as AddressViewHolder
                val callback = argument as (AddressItems) -> Unit

                // A View holds only one click listener, so binding the same holder again replaces
                // the earlier listener instead of adding another.
                viewHolder.itemView.setOnClickListener(
                    ClickDebouncer().debounce(SelectAddressAction(viewHolder, callback))
                )
            }

            23 -> {
                val viewHolder = target as DestinationViewHolder<DestinationItem>
                val callback = argument as (DestinationItem) -> Unit

                viewHolder.itemView.setOnClickListener(
                    ClickDebouncer().debounce(DestinationClickAction(viewHolder, callback))
                )
            }

            24 -> {
                val viewHolder = target as DealViewHolder
                val callback = argument as (DateSelection.RangeSelection) -> Unit

                viewHolder.itemView.setOnClickListener(
                    ClickDebouncer().debounce(DealClickAction(viewHolder, callback))
                )
            }

            25 -> {
                val viewHolder = target as StationViewHolder
                val callback = argument as (ListItem.StationItem) -> Unit

                viewHolder.itemView.setOnClickListener(
                    ClickDebouncer().debounce(StationClickAction(viewHolder, callback))
                )
            }

            26 -> {
                // Branch 26 shows the perks logged-in page of the account screen and hides its app
                // bar.
                val accountFragment = target as AccountFragment
                val name = argument as String?

                accountFragment.view!!.findViewById<AppBarLayout>(R.id.appBar).visibility =
                    View.GONE

                // The page is shown before the greeting is queued, so the greeting action works on
                // the fragment of the page just shown.
                accountFragment.showPage(LoggedInFragmentType.PERKS_2_LOGGED_IN_FRAGMENT)

                // A null name skips the greeting; otherwise CreditGreetingAction runs through the
                // host activity's runOnUiThread, which runs it at once when already on the UI
                // thread.
                if (name != null) {
                    val fragment = accountFragment.perks2LoggedInFragment

                    fragment.hostActivity.runOnUiThread(
                        CreditGreetingAction(name, fragment, 1)
                    )
                }
            }

            27 -> {
                // Branch 27 rebuilds the large journey card list on the home screen from the given
                // upcoming journeys, one card per entry, in list order.
                val homeFragment = target as HomeFragment
                @Suppress("UNCHECKED_CAST")
                val upcomingJourneys = argument as List<UpcomingJourneyCardParams>

                // All earlier cards are removed before the loop, so cards from an earlier call are
                // not kept alongside the new ones; an empty list leaves the container empty.
                homeFragment.view!!.findViewById<LinearLayout>(R.id.journeyCardContainerLarge).removeAllViewsInLayout()

                for (card in upcomingJourneys) {
                    // A card is skipped when the fragment's view or the container is missing, so
                    // the loop does not fail if the view goes away partway through.
                    if (homeFragment.view?.findViewById<LinearLayout>(R.id.journeyCardContainerLarge) == null) {
                        continue
                    }

                    // The card view comes from a lazy holder, created on first access to value and
                    // then shared by all later uses for this card.
                    val journeyCardView = DiscountUtils.createLazy(1, JourneySummaryHolder(homeFragment))
                    val trainWelcome = card.journeyCardDetails

                    val leg = trainWelcome.leg
                    val trainInformation = trainWelcome.trainInformation
                    // The welcome-to-your-train section is filled only when the details have both
                    // a leg and train information and the card asks for it.
                    if (leg != null && trainInformation != null && card.shouldShowWelcomeToYourTrain) {
                        val cardView = journeyCardView.value
                        val seatCallback = TrainInfoCallback(homeFragment, trainInformation, leg)
                        val coaches = trainWelcome.coachList
                        val reservedSeatText = trainWelcome.reservedSeatText
                        val welcomeLayout = cardView.findViewById<TrainWelcomeLayout>(R.id.trainWelcome)
                        val clickDebouncer = cardView.singleClickFactory
                        val widthPixels = cardView.resources.displayMetrics.widthPixels

                        // The welcome layout spans the screen width minus the journey card's side margins.
                        val journeyCard: View = cardView.findViewById<LinearLayout>(R.id.journeyCard)
                        val leftParams = journeyCard.layoutParams as? ViewGroup.MarginLayoutParams
                        // With a screen 1080 pixels wide and side margins of 16 each, the layout
                        // receives 1080 - 16 - 16 = 1048; a margin whose params are not
                        // MarginLayoutParams counts as 0.
                        val widthWithoutLeftMargin = widthPixels - (leftParams?.leftMargin ?: 0)
                        val journeyCardAgain: View = cardView.findViewById<LinearLayout>(R.id.journeyCard)
                        val rightParams = journeyCardAgain.layoutParams as? ViewGroup.MarginLayoutParams

                        welcomeLayout.showReservedSeats(
                            clickDebouncer,
                            leg,
                            coaches,
                            reservedSeatText,
                            seatCallback,
                            widthWithoutLeftMargin - (rightParams?.rightMargin ?: 0)
                        )
                        cardView.findViewById<TrainWelcomeLayout>(R.id.trainWelcome).visibility = View.VISIBLE
                    }

                    val journey = card.journey
                    // lastValidityState ends up holding the validity of the last journey in the
                    // list, because every card overwrites it.
                    val showDetails = !card.obviVioRefreshing || homeFragment.lastValidityState != journey.validityInformation
                    homeFragment.lastValidityState = journey.validityInformation

                    val cardView = journeyCardView.value
                    val callbacks = JourneyCardListenerCallbacks(homeFragment)

                    // The listener bundles one handler per card action, most of them bound to the
                    // fragment and this journey, plus fixed no-op handlers, in the order the
                    // create call takes them.
                    cardView.setOnJourneyCardTappedListener(
                        JourneyCardView.JourneyCardListener.create(
                            SpotlightLinkWrapper(homeFragment, journey),
                            HomeSpotlightAction(homeFragment),
                            HomeJourneyFlagSelectAction(homeFragment),
                            HomeJourneyFlagAction(homeFragment),
                            HomeJourneySelectAction(homeFragment),
                            HomeSpotlightAction2(homeFragment),
                            HomeJourneyLegAction(homeFragment, journey),
                            HomeJourneyRemoveAction(homeFragment, journey),
                            HomeJourneyTimesAction(homeFragment, journey),
                            HomeJourneyStationAction(homeFragment, journey),
                            HomeJourneyScrollAction(homeFragment),
                            HomeJourneyLegSelectAction(homeFragment, journey),
                            HomeTrainInfoLegAction(homeFragment, trainInformation, leg),
                            HomeJourneyBoardAction(homeFragment, journey),
                            JourneyLegHandler(homeFragment),
                            TorneNoHandler(homeFragment, card),
                            ObviVioIdCollector(homeFragment, journey),
                            CojButtonState(homeFragment),
                            ParcelableStateSaver(homeFragment),
                            NoOpJourneyConsumer,
                            NoOpTicketCallback,
                            NoOpViewCallback,
                            NoOpSeatCallback,
                            NoOpRatingCallback,
                            HomeJourneyConsumer(homeFragment),
                            callbacks,
                        )
                    )

                    // The card is bound with the fragment's saved list state, and savePosition
                    // follows the refreshing flag from the card parameters.
                    journeyCardView.value.bindJourneyCard(
                        singleClickFactory = homeFragment.hostActivity.analyticsState,
                        journey = journey,
                        section = JourneySection.UPCOMING,
                        mandatoryReservationMessage = card.mandatoryReservationMessage,
                        horizonJourneyChangeMessages = null,
                        isObviVioUIOn = card.shouldShowNonActionCardLiveInfo,
                        showActionCards = card.shouldShowActionCards,
                        showCheckInButton = !card.isCheckedIn,
                        savePosition = card.obviVioRefreshing,
                        actionCardScrollState = homeFragment.savedListState,
                        isTopMarginNeeded = false,
                        addPadding = false,
                        restrictions = card.torneNo,
                        isMultiLegJourney = card.shouldShowMissedTrainActionCard,
                        isMultiLegJourneyEnabled = card.shouldShowJourneyLegActionCards,
                        yourSelectedJourney = false,
                        spotlightParams = card.spotlightParams,
                        isHorizonBannerEnabled = false,
                        ticketFlowIntegrated = false,
                        showHorizonBubble = false,
                        hasEticket = card.shouldShowStandaloneResEticketButton,
                        reservationLabel = card.standaloneResButtonTitle,
                        showTicketType = card.shouldShowReservationOnlyHeader,
                    )

                    // The checked-in state is set up before the card is added to the container.
                    journeyCardView.value.setUpCheckedInState(journey, card.isCheckedIn)
                    homeFragment.view!!.findViewById<LinearLayout>(R.id.journeyCardContainerLarge)
                        .addView(journeyCardView.value)

                    val activity = homeFragment.activity
                    // Auto-open happens at most once per fragment: it needs the activity's intent
                    // extra to be true, the hasAutoOpenedJourney flag not yet set, and an active
                    // journey card; the first such card in the list wins.
                    if (activity != null && activity.intent.getBooleanExtra(HomeFragment.EXTRA_AUTO_OPEN_JOURNEY, false) &&
                        !homeFragment.hasAutoOpenedJourney && journey.isActiveJourneyCard
                    ) {
                        // The flag is set before the presenter call, so later cards in this loop
                        // and later calls of this branch do not open another journey.
                        homeFragment.hasAutoOpenedJourney = true
                        homeFragment.presenter.onViewJourneyTapped(journey.transactionNumber, journey.journeyNumber, journey.journeyDirection)
                    }
                }

                // The day pass margin is updated once, after all cards are added.
                homeFragment.updateActiveDayPassMargin()
            }

            28 -> {
                // Branch 28 shows exactly one journeys screen state: loading text, not-logged-in
                // container or logged-in list, depending on the JourneysState.
                val journeysFragment = target as JourneysFragment
                val journeysState = argument as JourneysFragment.JourneysState

                journeysFragment.view!!.findViewById<TextView>(R.id.journeyLoadingText).visibility =
                    if (journeysState == JourneysFragment.JourneysState.LOADING_JOURNEYS) View.VISIBLE else View.GONE

                // The SSO sign-in state uses the not-logged-in container too.
                val notLoggedInVisibility =
                    journeysState == JourneysFragment.JourneysState.NOT_LOGGED_IN
                            || journeysState == JourneysFragment.JourneysState.SSO_NOT_LOGGED_IN

                // When the not-logged-in container is hidden, the current fragment on its stack,
                // if there is one, is made inactive before the container becomes GONE.
                journeysFragment.view!!.findViewById<FragmentContainerView>(R.id.notLoggedInStateContainer).visibility =
                    if (notLoggedInVisibility) {
                        View.VISIBLE
                    } else {
                        val fragments = journeysFragment.notLoggedInFragments

                        val loginFragment = fragments.fragmentStack.current()

                        loginFragment?.setActive(false)

                        View.GONE
                    }

                // The logged-in list is visible only in DISPLAYING_JOURNEYS; any other state,
                // including an error state if one exists, hides all three views handled here
                // unless it is one of the states named above.
                journeysFragment.view!!.findViewById<LinearLayout>(R.id.loggedInState).visibility =
                    if (journeysState == JourneysFragment.JourneysState.DISPLAYING_JOURNEYS) View.VISIBLE else View.GONE
            }

            else -> {
                // The fallback branch loads the promo header image from argument, which is passed
                // to Glide load unchanged, into the promo card image.
                val promoCardHeader = target as PromoCardHeader
                val imageUrl = argument

                // The work is skipped when the header's context is not an Activity or the activity
                // is destroyed or finishing, because Glide.with rejects a destroyed activity.
                val activity = promoCardHeader.context as? Activity
                if (activity != null && !activity.isDestroyed && !activity.isFinishing) {

                    // The header is made visible before the sizes are read, and the image's
                    // current measured width and height are read only after that.
                    promoCardHeader.findViewById<ConstraintLayout>(R.id.promoCardHeaderView).visibility =
                        View.VISIBLE

                    val promoCardHeight = promoCardHeader.findViewById<ImageView>(R.id.promoCardImage).height
                    val promoCardWidth = promoCardHeader.findViewById<ImageView>(R.id.promoCardImage).width

                    // The image is requested at exactly the measured size of the image view and
                    // center-cropped, so it fills the view and any overflow is trimmed.
                    Glide.with(activity)
                        .load(imageUrl)
                        .apply(RequestOptions().override(promoCardWidth, promoCardHeight).centerCrop())
                        .into(promoCardHeader.findViewById<ImageView>(R.id.promoCardImage))
                }
            }
        }
    }
}
