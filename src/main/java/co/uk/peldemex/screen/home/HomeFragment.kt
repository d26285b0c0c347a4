/*
 * Drives the home tab as the view half of a presenter pair. onActivityCreated fetches the
 * presenter, attaches this fragment, wires debounced click listeners and passes deep-link extras
 * from the launching intent to it. After that, the presenter calls the view methods to show or
 * hide sections (alerts, the travel-alert bottom sheet, promo cards, day passes, header image) or
 * to open other screens. State shared between calls includes the bottom-sheet behaviour read by
 * isSwipeEnabled, the disruption flag read when elevations are set, and the confirmation dialog
 * that showCheckInConfirmation stores for showNoOffers. The presenter is dropped on pause and on
 * destroy, and re-attached in refreshAnalytics and onTrackingFlowComplete.
 */
package co.uk.peldemex.screen.home

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.fragment.base.ScrollListener
import app.journey2.DisruptionsAdapter
import app.journey2.FlexiCardView
import app.journey2.FlexiProductCallbacks
import app.dispatch2.ViewClickDispatcher
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.gms.location.LocationServices
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton

import core.model.PromoCard
import core.model.sytero.JourneyDirection
import core.model.shared.LegTravelMode

import co.uk.peldemex.BaseFragmentTab
import co.uk.peldemex.screen.deals.ExploreDealsDestinationSelectionActivity
import co.uk.peldemex.screen.loyaltyPromotion.LoyaltyPromotionActivity
import co.uk.peldemex.screen.evletra.MisaTraActivity
import co.uk.peldemex.screen.evletra.TicketReviewActivity
import co.uk.peldemex.screen.seatmap.HomeScreenSeatMapActivity
import co.uk.peldemex.screen.pelraRex.PelraRexInitialModalActivity
import co.uk.peldemex.screen.pelraRex.PelraRexSelectionActivity
import co.uk.peldemex.view.ClickableTextView
import co.uk.peldemex.view.HtmlTextView

import app.presenter.AlertAction
import app.dispatch.TaskRunnable
import app.util.appComponent
import app.util.AppUtils.renraTroIntent as changeJourneyIntent
import app.util.dpToPx
import app.util.AppUtils.startHelp as openHelp
import app.util.setAccessibilityRoleWithHint
import app.util.AppUtils.startItinerary
import app.util.AppUtils.startLocationSelection
import core.screen.home.HomeAlertTheme
import core.screen.home.HomeOffersView
import core.screen.home.HomePresenterBase
import core.screen.home.HomeScreenAlertBannerDetails
import core.screen.home.LoyaltyMemberTapAction
import core.screen.home.ShowPelraRexModal
import app.home.ui.CallbackWrapper
import app.home.ui.ColourScheme
import app.home.ui.DisruptionLearnMoreAction
import app.home.ui.HomeBottomSheetCallback
import app.home.ui.HomeCallbackInvoker
import app.home.ui.HomeLayoutAction
import app.home.ui.HomeStringIntAction
import app.home.ui.HomeTrainInfoAction
import app.home.ui.HomeTrainInfoNoOpAction
import app.home.ui.HomeTrainInfoSelectAction
import app.home.ui.LiveServiceUpdatesTapRef
import app.home.ui.LiveTimesTapRef
import app.home.ui.NoOpAction
import app.home.ui.PerksOfferFunction
import app.home.ui.Tab
import app.home.ui.UnitActionWrapper
import app.sytero.PopupMessageDisplayData
import app.modal.ModalDialogFragment
import app.ui.helpers.NavigationHelpers.Companion.openCompetition
import app.ui.helpers.NavigationHelpers.Companion.openSytaNo
import app.ui.helpers.NavigationHelpers.Companion.openJoinLoyalty
import app.ui.helpers.NavigationHelpers.Companion.openZenneBex
import app.ui.helpers.NavigationHelpers.Companion.stationExplorerIntent
import app.popup.PopupDialogFragment
import co.uk.peldemex.screen.home.PromoCardView.Companion.bindPromoCard
import journey2.FlexiProduct
import uk.co.icectoc.customer.R

/**
 * Almost every view method starts from requireView(), which throws when the fragment has no view,
 * so the presenter may only call them between onCreateView and onDestroyView.
 */
class HomeFragment : BaseFragmentTab(), HomeOffersView {

    override val launchPage: Tab = Tab.HOME
    lateinit var presenter: HomePresenterBase
    private lateinit var confirmationDialogFragment: ModalDialogFragment
    private var hasPendingCheckIn = false
    private var savedActiveScrollPosition = 0
    var savedListState: Parcelable? = null
    var lastValidityState: String? = null
    var hasAutoOpenedJourney = false
    val dialogRequestCode = 48
    /**
     * Set by showLegOffers and read by isSwipeEnabled. It stays null until the travel-alert sheet
     * has been shown once.
     */
    var travelAlertsBehavior: BottomSheetBehavior<LinearLayout>? = null
    /**
     * Kept so the next showLegOffers call can remove this callback before adding a new one.
     */
    private var travelAlertsSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    /**
     * Held only so that onDestroyView can take the same instance back off the view tree observer.
     */
    private var pageScrollListener: ScrollListener? = null

    /**
     * Set by showJourneyList and read by updateChooseStationsElevation. The elevation therefore
     * reflects the last list passed in before that method runs.
     */
    private var hasServiceDisruptions = false

    override fun onActivityCreated(savedState: Bundle?) {
        // Assigned before anything else, because the lateinit property throws if it is read unset
        // and every listener wired below refers to it.
        presenter = appComponent().homePresenter()
        presenter.takeView(this)

        super.onActivityCreated(savedState)

        val rootActivity = activity as RootActivity
        LocationServices.getFusedLocationProviderClient(rootActivity)

        // Passing 0 for both specs is MeasureSpec.UNSPECIFIED, so the header reports its natural
        // height before any layout pass has run.
        requireView().findViewById<LinearLayout>(R.id.searchWidgetHeader).measure(0, 0)

        val headerHeight = requireView().findViewById<LinearLayout>(R.id.searchWidgetHeader).measuredHeight

        // The body is pushed down by 152dp, less whatever the header takes. For example, at
        // density 2 the 152dp is 304px, and with a 120px header the top padding becomes 184px.
        requireView().findViewById<ConstraintLayout>(
            R.id.homeScreenBodyContent
        ).setPadding(
            0,
            dpToPx(152, requireContext()) - headerHeight,
            0,
            0
        )

        val analyticsState = hostActivity.analyticsState

        // Every tap handler goes through analyticsState.debounce, which wraps the presenter method
        // reference rather than calling it directly.
        requireView().findViewById<TextView>(R.id.homeDestinationStationButton).setOnClickListener(
            analyticsState.debounce(presenter::onDestinationFieldTapped)
        )

        requireView().findViewById<TextView>(R.id.homeOriginStationButton).setOnClickListener(
            analyticsState.debounce(presenter::onOriginFieldTapped)
        )

        requireView().findViewById<ClickableTextView>(
            R.id.homeScreenAlertLinkText
        ).setOnClickListener(
            analyticsState.debounce(presenter::onHomeAlertLinkTapped)
        )
        requireView().findViewById<LinearLayout>(
            R.id.homeScreenAlertButton
        ).setOnClickListener(
            analyticsState.debounce(presenter::onHomeAlertButtonTapped)
        )

        // The seat-reservation alert reuses the same two presenter handlers as the general home
        // alert.
        requireView().findViewById<ClickableTextView>(
            R.id.homeScreenSeatReservationsAlertLinkText
        ).setOnClickListener(
            analyticsState.debounce(presenter::onHomeAlertLinkTapped)
        )
        requireView().findViewById<ClickableTextView>(
            R.id.homeScreenSeatReservationsAlertButton
        ).setOnClickListener(
            analyticsState.debounce(presenter::onHomeAlertButtonTapped)
        )

        requireView().findViewById<PerksHubHeaderLink>(
            R.id.perksHubHeaderLink
        ).setOnClickListener(
            analyticsState.debounce(presenter::onMyAccountTapped)
        )

        // Hides the shared toolbar title and shows the logo in its place. The title id comes from
        // a library's resource class, not the app's own.
        requireView().findViewById<AppBarLayout>(
            R.id.appBar
        ).findViewById<TextView>(
            com.dorsalin.sdk.R.id.title
        ).visibility =
            View.GONE
        requireView().findViewById<AppBarLayout>(
            R.id.appBar
        ).findViewById<ImageView>(
            R.id.lnerLogo
        ).visibility =
            View.VISIBLE

        requireView().findViewById<AppBarLayout>(
            R.id.appBar
        ).findViewById<MaterialButton>(
            R.id.helpButton
        ).setOnClickListener(
            analyticsState.debounce { openHelp(requireContext()) }
        )

        // The scroll listener gets the page scroll view and the header image layout, and is kept
        // in a field so onDestroyView can detach it.
        val pageScrollView = requireView().findViewById<ScrollView>(R.id.pageScrollView)
        val headerImageLayout = requireView().findViewById<ConstraintLayout>(R.id.headerImageLayout)
        val scrollListener = ScrollListener(this, pageScrollView, headerImageLayout, 1)
        pageScrollListener = scrollListener
        pageScrollView.viewTreeObserver.addOnScrollChangedListener(
            scrollListener
        )

        requireView().findViewById<TextView>(
            R.id.homeOriginStationButton
        ).setAccessibilityRoleWithHint(5, "")

        requireView().findViewById<TextView>(
            R.id.homeDestinationStationButton
        ).setAccessibilityRoleWithHint(5, "")

        requireView().findViewById<LinearLayout>(
            R.id.homeScreenAlertButton
        ).setAccessibilityRoleWithHint(1, "")

        // post queues the action on the view's message queue, so it runs after the current layout
        // work rather than inside onActivityCreated.
        requireView().findViewById<ConstraintLayout>(
            R.id.chooseStationsButtonContainer
        ).post(HomeLayoutAction(this, 0))

        requireView().findViewById<LinearLayout>(
            R.id.homeChooseStationsWidget
        ).post(HomeLayoutAction(this, 1))

        // A saved state exists only when the fragment is being re-created, so the survey and form
        // deep links are handled only on first creation and are not replayed on rotation.
        if (savedState == null) {

            val extraData =
                activity?.intent?.getSerializableExtra("LorroviaSurveyCustomVariables") as HashMap<*, *>?

            val customVariables = extraData?.let {
                // Converts keys and values to strings. For example, a map {1 -> true} becomes {"1"
                // -> "true"}.
                it.map { it.key.toString() to it.value as Any }
                    .toMap()
                    .mapValues { it.value.toString() }
            }

            val eventName: String? =
                activity?.intent?.getStringExtra("LorroviaSurveyEventName")

            // The presenter is told only when an event name is present. Missing custom variables
            // become an empty map.
            if (eventName != null) {
                presenter.onFeedbackSurveyDeepLink(
                    eventName,
                    customVariables.orEmpty()
                )
            }

            val formVariables =
                activity?.intent?.getSerializableExtra("LorroviaFormcustomVaiables") as HashMap<*, *>?

            val variables = formVariables?.let {
                it.map { it.key.toString() to it.value as Any }
                    .toMap()
                    .mapValues { it.value.toString() }
            }

            val formId: String? =
                activity?.intent?.getStringExtra("LorroviaFormId")

            // Same handling as the survey link: the form id gates the call and the variables
            // default to an empty map.
            if (formId != null) {
                presenter.onFeedbackFormDeepLink(
                    formId,
                    variables.orEmpty()
                )
            }
        }
    }

    override fun refreshAnalytics() {
        // The view is re-attached here because onPause drops it, and then the home content is
        // reloaded.
        presenter.takeView(this)
        presenter.refreshHome()

        super.refreshAnalytics()
    }

    /**
     * After the base tracking, forwards to the offers child fragment. The nullable cast means
     * nothing happens when the container holds no fragment.
     */
    override fun trackScreen() {
        super.trackScreen()

        (
            childFragmentManager.findFragmentById(
                requireView().findViewById<FragmentContainerView>(R.id.homeOffersFragmentContainer).id
            ) as HomeOffersFragment?
            )?.trackScreen()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onDestroyView() {
        // The listener holds this fragment and its views, so it is removed from the observer
        // before the view goes. An observer that is no longer alive cannot be edited, hence the
        // isAlive check.
        pageScrollListener?.let { listener ->
            view?.findViewById<ScrollView>(R.id.pageScrollView)?.viewTreeObserver?.let {
                if (it.isAlive) it.removeOnScrollChangedListener(listener)
            }
        }
        // Cleared so a later view cannot try to remove a listener that was never added to it.
        pageScrollListener = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }

    override fun onPause() {
        super.onPause()
        // Dropping the view on pause stops presenter callbacks while the tab is not in front.
        // refreshAnalytics and onTrackingFlowComplete take it back.
        presenter.dropView()
    }

    /**
     * The empty state is shown only by hiding the travel-alert bottom sheet.
     */
    override fun showEmptyState() {
        requireView().findViewById<LinearLayout>(R.id.travelAlertsBottomSheet).visibility = View.GONE
    }

    override fun showJourneyList(offers: List<*>) {
        // Any non-empty list counts as having service disruptions for the elevation rule in
        // updateChooseStationsElevation.
        hasServiceDisruptions = offers.isNotEmpty()

        // runOnUiThread runs the task at once on the main thread, or posts it there from any other
        // thread. Nothing runs if the fragment has no activity.
        activity?.runOnUiThread(TaskRunnable(27, this, offers))
    }

    override fun clearOffers() {
        requireView().findViewById<LinearLayout>(R.id.disruptionAnnouncement).visibility = View.GONE
    }

    override fun showNoJourneys() {
        activity?.runOnUiThread(HomeLayoutAction(this, 2))
    }

    /**
     * Fills the disruption banner with a plain title and an HTML message, then colours it from the
     * theme before making it visible.
     */
    override fun showOfferDetails(title: String, message: String, theme: HomeAlertTheme) {
        requireView().findViewById<TextView>(R.id.disruptionAnnouncementTitle).text = title

        requireView().findViewById<HtmlTextView>(
            R.id.disruptionAnnouncementMessage
        ).setHtml(message)

        val colourScheme = getDisruptionColors(theme)

        // SRC_ATOP paints the theme colour over the existing background drawable while keeping
        // that drawable's shape and transparency.
        requireView().findViewById<LinearLayout>(
            R.id.disruptionAnnouncement
        ).background.colorFilter = PorterDuffColorFilter(colourScheme.backgroundColour, PorterDuff.Mode.SRC_ATOP)

        requireView().findViewById<TextView>(
            R.id.disruptionAnnouncementTitle
        ).setTextColor(
            colourScheme.textColour
        )

        requireView().findViewById<HtmlTextView>(
            R.id.disruptionAnnouncementMessage
        ).setTextColor(
            colourScheme.textColour
        )

        requireView().findViewById<ImageView>(
            R.id.disruptionAnnouncementAlertIcon
        ).setColorFilter(colourScheme.iconColour)

        requireView().findViewById<LinearLayout>(
            R.id.disruptionAnnouncement
        ).visibility = View.VISIBLE
    }

    override fun showLegOffers(title: String, serviceDisruptions: List<String>, theme: HomeAlertTheme) {
        // A mutable float holder shared with the new sheet callback. A fresh one is made on each
        // call, so any value it held for an earlier sheet setup is not carried over.
        val sheetState = kotlin.jvm.internal.Ref.FloatRef()
        val behavior = BottomSheetBehavior.from(
            requireView().findViewById<LinearLayout>(R.id.travelAlertsBottomSheet)
        )

        travelAlertsBehavior = behavior

        // Removing the previous callback first keeps repeated calls from stacking several
        // callbacks on the same sheet.
        travelAlertsSheetCallback?.let { behavior.removeBottomSheetCallback(it) }
        val sheetCallback = HomeBottomSheetCallback(sheetState, this)
        travelAlertsSheetCallback = sheetCallback
        behavior.addBottomSheetCallback(sheetCallback)

        requireView().findViewById<ConstraintLayout>(R.id.travelAlertServiceStrip)
            .setOnClickListener(ViewClickDispatcher(this, 3))

        requireView()
            .findViewById<ConstraintLayout>(R.id.travelAlertLatestLiveServiceUpdatesItem)
            .setOnClickListener(
                hostActivity.analyticsState.debounce(
                    LiveServiceUpdatesTapRef(presenter)
                )
            )

        requireView().findViewById<ConstraintLayout>(R.id.travelAlertLiveTrainTimesItem)
            .setOnClickListener(
                hostActivity.analyticsState.debounce(
                    LiveTimesTapRef(presenter)
                )
            )

        // Both list rows get the same accessibility role as the home alert button.
        requireView().findViewById<ConstraintLayout>(R.id.travelAlertLatestLiveServiceUpdatesItem)
            .setAccessibilityRoleWithHint(1, "")

        requireView().findViewById<ConstraintLayout>(R.id.travelAlertLiveTrainTimesItem)
            .setAccessibilityRoleWithHint(1, "")

        val serviceStrip = requireView().findViewById<ConstraintLayout>(R.id.travelAlertServiceStrip)
        val serviceStatusMessage = requireView().findViewById<TextView>(R.id.travelAlertServiceStatusMessage)
        val serviceStatusIcon = requireView().findViewById<ImageView>(R.id.travelAlertServiceStatusIcon)
        val serviceStatusArrowIcon = requireView().findViewById<ImageView>(R.id.travelAlertServiceStatusArrowIcon)

        // The status strip and its icon are made visible on every call, whatever the disruption
        // list holds.
        serviceStrip.visibility = View.VISIBLE

        serviceStatusIcon.visibility = View.VISIBLE

        serviceStatusMessage.text = title

        val colourScheme = getDisruptionColors(theme)

        serviceStrip.background.colorFilter = PorterDuffColorFilter(colourScheme.backgroundColour, PorterDuff.Mode.SRC_ATOP)

        serviceStatusMessage.setTextColor(colourScheme.textColour)

        serviceStatusIcon.setColorFilter(colourScheme.iconColour)

        serviceStatusArrowIcon.setColorFilter(colourScheme.iconColour)

        // With no disruptions, the header and list are hidden, but the sheet itself is still shown
        // below with just the status strip.
        if (serviceDisruptions.isEmpty()) {
            requireView().findViewById<TextView>(
                R.id.travelAlertAndUpdatesHeaderText
            ).visibility = View.GONE
            requireView().findViewById<RecyclerView>(
                R.id.travelAlertDisruptionsListRecyclerView
            ).visibility = View.GONE
        } else {
            // A new adapter is built on every call, so the list shows exactly the strings passed
            // in this time.
            val adapter = DisruptionsAdapter(serviceDisruptions)

            adapter.onLearnMoreLinkClickedCallback = DisruptionLearnMoreAction(this)

            requireView().findViewById<TextView>(R.id.travelAlertAndUpdatesHeaderText).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.travelAlertDisruptionsListRecyclerView).visibility = View.VISIBLE

            // The layout manager is replaced along with the adapter on every non-empty call.
            requireView().findViewById<RecyclerView>(R.id.travelAlertDisruptionsListRecyclerView).layoutManager =
                LinearLayoutManager(context)

            requireView().findViewById<RecyclerView>(R.id.travelAlertDisruptionsListRecyclerView).adapter = adapter
        }

        requireView().findViewById<LinearLayout>(R.id.travelAlertsBottomSheet).visibility = View.VISIBLE
    }

    /**
     * The carousel and list forms share one code path, including the disruption flag update.
     */
    override fun showJourneyCarousel(offers: List<*>) {
        showJourneyList(offers)
    }

    override fun showMaintenanceMessage(message: String) {
        requireView().findViewById<LinearLayout>(R.id.maintenanceWarningContainer).visibility = View.VISIBLE
        requireView().findViewById<HtmlTextView>(R.id.maintenanceWarningMessage).setHtml(message)
    }

    /**
     * Delegates to the host, which must be a RootActivity; the cast throws otherwise.
     */
    override fun showRetry() {
        (activity as RootActivity).showRetailPrompt()
    }

    override fun showJoinLoyaltyScreen() {
        // Nothing happens when the fragment is detached and has no context.
        context?.let { it.openJoinLoyalty() }
    }

    override fun showRetryPrompt() {
        // Tries the store app's own URI scheme first. If no app handles that intent,
        // ActivityNotFoundException triggers the web store page for the same package name.
        val packageName = context?.packageName

        packageName?.let {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$it")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$it")
                    )
                )
            }
        }
    }

    override fun showRetryButton() {

        // Only hides the maintenance warning that showMaintenanceMessage displays.
        requireView().findViewById<LinearLayout>(R.id.maintenanceWarningContainer).visibility = View.GONE
    }

    /**
     * Hiding the deal finder also drops the choose-stations container to zero elevation.
     */
    override fun hideDealFinderCta() {
        requireView().findViewById<View>(R.id.dealFinderSpotlight).visibility = View.GONE

        updateChooseStationsElevation(false)
    }

    /**
     * The footer body is optional, while the elevation and the tap handler are set on every show.
     */
    override fun showDealFinderCta(showFooterBody: Boolean) {
        requireView().findViewById<View>(R.id.dealFinderSpotlight).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.dealFinderSpotlightFooterBody).visibility =
            if (showFooterBody) View.VISIBLE else View.GONE

        updateChooseStationsElevation(true)

        requireView().findViewById<LinearLayout>(R.id.dealFinderSpotlightFooter).setOnClickListener(
            hostActivity.analyticsState.debounce(presenter::onDealFinderTapped)
        )
    }

    override fun openCompetitions() {
        context?.let { it.openCompetition() }
    }

    override fun openMyAccount() {
        (activity as RootActivity).showPage(Tab.ACCOUNT, false, true)
    }

    /**
     * Both actions only report back to the presenter. The transaction, ticket number and origin
     * are captured so the confirm handler can pass them on.
     */
    override fun showMarkAsUsedConfirmation(transactionNumber: String, ticketNum: Int, originStation: String) {
        with(this) {
            showAlertDialog(
                "This will move this journey to Past journeys",
                null,
                AlertAction("Hide journey") { presenter.onMarkAsUsedConfirmed(transactionNumber, ticketNum, originStation) },
                AlertAction("Cancel") { presenter.onMarkAsUsedCancelled() }
            )
        }
    }

    /**
     * One check-in reminder is pending per leg: the request code comes from the leg's
     * notificationId, so each leg has its own PendingIntent, while a later refresh of the same leg
     * matches it and FLAG_UPDATE_CURRENT with set() replaces that leg's earlier alarm. The delay
     * is in milliseconds from now on the wall clock: 3_600_000 fires about an hour later. RTC_WAKEUP wakes the device, and on API 19 and above set() may be
     * delivered late. FLAG_IMMUTABLE is required for apps targeting API 31 and above. If the
     * fragment has no context, nothing is scheduled.
     */
    override fun scheduleCheckInReminder(message: String, notificationId: String, delay: Long) {
        context?.let {
            val alarmIntent = Intent(it, CheckInReminderBroadcast::class.java)
            alarmIntent.putExtra("checkInNotificationMessage", message)

            // The request code is the hash of notificationId, so the same id always maps to the
            // same PendingIntent slot.
            val receiver = PendingIntent.getBroadcast(
                it,
                notificationId.hashCode(),
                alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val alarm = it.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarm.set(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + (delay),
                receiver
            )
        }
    }

    /**
     * Relies on confirmationDialogFragment having been set by showCheckInConfirmation. The
     * lateinit field throws if this runs first.
     */
    override fun showNoOffers() {
        confirmationDialogFragment.showSuccessState()
        requireView().findViewById<LinearLayout>(R.id.checkedInConfirmation).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.checkInButton).visibility = View.GONE

        // The success state stays on screen for 1000 ms, then the dialog is dismissed on the main
        // looper.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                confirmationDialogFragment.dismiss()
            },
            1000
        )
    }

    override fun showHeaderImage(headerImage: String?) {
        // The app bar and toolbar are made transparent so the header image shows through them.
        requireView().findViewById<AppBarLayout>(R.id.appBar).setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.TRANSPARENT)

        val requestOptions = RequestOptions().centerCrop()

        val defaultHeader = R.drawable.home_header_default

        // With a URL, a failed load falls back to a second request for the bundled default. With
        // null, the default is loaded directly.
        if (headerImage != null) {
            val requestBuilder = Glide.with(this)
                .load(headerImage)
                .apply(requestOptions)
                .error(Glide.with(this).load(defaultHeader).apply(requestOptions))
            requestBuilder.into(requireView().findViewById<ImageView>(R.id.headerImage))
        } else {
            Glide.with(this)
                .load(defaultHeader)
                .apply(requestOptions)
                .into(requireView().findViewById<ImageView>(R.id.headerImage))
        }

        // Clips the image to its outline, so a rounded background shape also rounds the picture.
        requireView().findViewById<ImageView>(
            R.id.headerImage
        ).clipToOutline = true
    }

    override fun hideHomeScreenAlert() {
        requireView().findViewById<LinearLayout>(R.id.homeScreenAlert).visibility = View.GONE
    }

    override fun showHomeScreenAlert(alertDetails: HomeScreenAlertBannerDetails) {
        requireView().findViewById<TextView>(R.id.homeScreenAlertTitle).text = alertDetails.title
        requireView().findViewById<TextView>(R.id.homeScreenAlertMessage).text = alertDetails.message

        requireView().findViewById<ClickableTextView>(R.id.homeScreenAlertLinkText).apply {
            text = alertDetails.linkText
            // OR-ing the underline flag keeps any paint flags already set on the text.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        // INVISIBLE rather than GONE keeps the icon's space, so the button text does not shift.
        requireView().findViewById<ImageView>(R.id.homeScreenAlertButtonIcon).visibility =
            if (alertDetails.shouldDisplayButtonIcon) View.VISIBLE else View.INVISIBLE

        requireView().findViewById<TextView>(R.id.homeScreenAlertButtonText).text = alertDetails.buttonText
        requireView().findViewById<LinearLayout>(R.id.homeScreenAlert).visibility = View.VISIBLE
    }

    override fun openSeatMap() {
        context?.let {
            it.startActivity(Intent(it, HomeScreenSeatMapActivity::class.java))
        }
    }

    override fun showReservationPrompt() {
        requireView().findViewById<LinearLayout>(R.id.homeScreenSeatReservationAlert).visibility = View.VISIBLE
    }

    /**
     * CLEAR_TOP finishes any activities above an existing RootActivity in the task, so that
     * instance receives the intent carrying the expired-reservation extra.
     */
    override fun showReservationExpired() {
        val intent = Intent(requireContext(), RootActivity::class.java)
        intent.putExtra("ShowReservationExpiredAlert", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    override fun showCheckInConfirmation(
        carriageNumber: Int,
        message: String,
        seatReservationText: String,
        transactionNumber: String
    ) {
        // Nothing is shown without a host activity. The dialog is stored in the field before show,
        // so showNoOffers can later switch it to its success state.
        activity?.let {
            val fragmentManager = it.supportFragmentManager

            val modalDialogFragment = ModalDialogFragment().apply {
                iconRes = R.drawable.ic_seat_red_circle
                title = seatReservationText
                bodyText = message
                submitButtonText = this@HomeFragment.getString(R.string.check_in_confirmation_button)
                backButtonText = this@HomeFragment.getString(R.string.check_in_back_button)
                successText = this@HomeFragment.getString(R.string.check_in_success_text)
                successAnnouncement = this@HomeFragment.getString(R.string.check_in_success_text)
                // The submit action gets this fragment plus the transaction and carriage number,
                // which it will need once the user confirms.
                submitAction = HomeStringIntAction(this@HomeFragment, transactionNumber, carriageNumber)
            }

            confirmationDialogFragment = modalDialogFragment
            modalDialogFragment.show(fragmentManager, "ConfirmationDialog")
        }
    }

    override fun openStationExplorer(choices: String, journeyStations: List<String>) {
        // The intent comes from a shared helper given the choices and journey stations.
        startActivity(context?.let { stationExplorerIntent(it, choices, journeyStations) })
    }

    override fun showTitle(title: String?) {
        // Shows the container, then renders the given text as HTML inside it.
        requireView().findViewById<LinearLayout>(R.id.threatLevelContainer).visibility = View.VISIBLE

        requireView().findViewById<HtmlTextView>(R.id.threatLevelText).setHtml(title)
    }

    /**
     * Started from the fragment, so the request-code-13 result comes back through the fragment's
     * own result handling.
     */
    override fun dismissDialog() {
        this.startActivityForResult(
            Intent(requireContext(), TicketReviewActivity::class.java),
            13
        )
    }

    override fun hideSummary() {
        requireView().findViewById<LinearLayout>(R.id.threatLevelContainer).visibility = View.GONE
    }

    /**
     * Finishing is handled the same way as an expired reservation.
     */
    override fun onFinished() = showReservationExpired()

    override fun finishScreen() {
        // Unlike dismissDialog, this uses the activity's startActivityForResult, so the result
        // goes to the host activity.
        requireActivity().startActivityForResult(
            Intent(context, MisaTraActivity::class.java),
            13
        )
    }

    /**
     * A getter with a side effect. When the travel-alert sheet is expanded, it collapses it and
     * returns true; otherwise, including before any sheet exists, it returns false.
     */
    override val isSwipeEnabled: Boolean get() {
        val bottomSheetBehavior = travelAlertsBehavior

        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        } else {
            return false
        }
    }

    override fun openSearchForm() {
        (activity as RootActivity).showPage(Tab.PLAN_AND_BUY, false, true)
    }

    override fun hideStationExplorer() {
        requireView().findViewById<StationExplorerWelcomeView>(R.id.stationExplorerComponent).visibility = View.GONE
    }

    override fun onTrackingFlowComplete() {
        // Join-loyalty wins when both flags are set. The competitions page opens only when the
        // join flag is absent or false.
        activity?.intent?.let {
            if (it.getBooleanExtra("RootActivity:displayJoinLoyalty", false)) {
                presenter.openLoyaltyForDeepLink()
            } else if (it.getBooleanExtra("RootActivity:displayCompetition", false)) {
                presenter.openCompetitionsPageForDeepLink()
            }
        }

        presenter.showLoyaltyPromoScreensIfNeeded()

        // Explore-deals variables are turned into a string map in the same way as the survey
        // extras.
        val customVariables = (activity?.intent?.getSerializableExtra(
            "RootActivity:intentLaunchExploreDeals"
        ) as HashMap<*, *>?)?.let { data ->
            data.map { it.key.toString() to it.value as Any }
                .toMap()
                .mapValues { it.value.toString() }
                .toMap()
        }

        if (customVariables != null) {
            // The view may have been dropped on pause, so it is re-attached before the presenter
            // handles the search deep link.
            if (!presenter.hasView()) {
                presenter.takeView(this)
            }

            presenter.onSearchDeepLink(customVariables)
        }
    }

    override fun showStationExplorer(stationName: String, stationExplorerGreeting: String) {
        val clickListener = {
            presenter.onStationExplorerTapped()
        }
        requireView().findViewById<StationExplorerWelcomeView>(R.id.stationExplorerComponent).apply {
            this.findViewById<TextView>(R.id.stationName).text = stationName
            this.findViewById<TextView>(R.id.stationExplorerGreeting).text = stationExplorerGreeting
            this.findViewById<TextView>(R.id.exploreButton).apply {
                // This button uses the host's clickDebouncer, not analyticsState like the other
                // handlers, with the lambda wrapped to fit it.
                setOnClickListener(hostActivity.clickDebouncer.debounce(UnitActionWrapper(clickListener)))
            }
        }
        requireView().findViewById<StationExplorerWelcomeView>(R.id.stationExplorerComponent).visibility = View.VISIBLE
    }

    override fun openJourneyDetails(
        transactionNumber: String,
        flightNumber: String?,
        ticketId: String?,
        tabLoc: Int,
        openTickets: Boolean
    ) {
        // The tab location is passed ahead of the ticket id, matching the helper's parameter
        // order.
        startItinerary(
            requireActivity(),
            transactionNumber,
            flightNumber,
            tabLoc,
            ticketId,
            openTickets
        )
    }

    override fun openETicket(
        transactionNumber: String,
        bookingId: List<String>,
        direction: JourneyDirection?,
        manageBookingTransactionNumber: String,
        capacity: Boolean,
        mealAvailability: Boolean,
        defaultOption: Int
    ) {
        // Passes every argument straight through to the shared navigation helper on the activity.
        requireActivity().openSytaNo(
            transactionNumber,
            bookingId,
            direction,
            manageBookingTransactionNumber,
            capacity,
            mealAvailability,
            defaultOption
        )
    }

    override fun openOriginStationPicker() {
        startLocationSelection(requireContext(), activity, true)
    }

    override fun openDestinationStationPicker() {
        startLocationSelection(requireContext(), activity, true)
    }

    /**
     * The new screen slides in from the bottom while the current one holds still. The result
     * arrives under request code 14.
     */
    override fun showPelraRexInitialModal() {
        startActivityForResult(
            Intent(context, PelraRexInitialModalActivity::class.java),
            14,
            ActivityOptionsCompat.makeCustomAnimation(
                requireContext(),
                R.anim.slide_in_bottom,
                R.anim.hold
            ).toBundle()
        )
    }

    override fun getAppVersion(): String {
        // Reads the installed package's own info with no extra flags and returns its version name.
        val version = with(requireContext()) {
            packageManager.getPackageInfo(packageName, 0)
        }

        return version.versionName
    }

    override fun openLoyaltyHub() {
        val key = resources.getString(R.string.loyalty_already_a_member_subtitle)
        val text = resources.getString(R.string.loyalty_already_a_member_description)

        val message = PopupMessageDisplayData(key, text, false)

        val dialog = PopupDialogFragment()

        dialog.messages = listOf(message)

        // Neither callback acts directly. Each registers a listener on the shared analytics state
        // that carries the dialog.
        dialog.closeButtonClickCallback = {
            hostActivity.analyticsState.addListener(PerksMemberPopupCloseAction(this, dialog))
        }

        dialog.dismissCallback = {
            hostActivity.analyticsState.addListener(PerksMemberPopupDismissAction(this, dialog))
        }

        dialog.iconResId = R.drawable.ic_loyalty
        dialog.headerResId = R.string.loyalty_already_a_member_title

        // Not closable, so the dialog is left only through the close button or dismissal paths
        // wired above.
        dialog.closable = false

        val key2 = "LnerPerksMemberAlready".plus("PopupDialog")
        // The tag is joined from two literals and passed to the host's dialog manager.
        dialogFragmentManager.showDialog(dialog, key2)
    }

    override fun showLoyaltyPromoCard(loyaltyCard: PromoCard, cardClickListener: () -> Unit) {
        requireView().findViewById<PromoCardView>(R.id.loyaltyPromoCard).visibility = View.VISIBLE
        // apply returns the card, so the debounced listener is attached to the same view after it
        // is bound.
        requireView().findViewById<PromoCardView>(R.id.loyaltyPromoCard).apply {
            bindPromoCard(this, loyaltyCard)
        }.setClickListener(hostActivity.analyticsState.debounce { cardClickListener() })

        // Showing any loyalty card also reveals the perks header link, which is hidden again only
        // once areLoyaltyCardsHidden reports no card visible.
        requireView().findViewById<PerksHubHeaderLink>(
            R.id.perksHubHeaderLink
        ).visibility = View.VISIBLE
    }

    override fun showCompetitionCard(competitionCard: PromoCard, openPromoCallback: LoyaltyMemberTapAction) {
        requireView().findViewById<PromoCardView>(R.id.loyaltyCompetitionCard).visibility = View.VISIBLE
        requireView().findViewById<PromoCardView>(R.id.loyaltyCompetitionCard).apply {
            bindPromoCard(this, competitionCard)
        }.setClickListener(
            hostActivity.analyticsState.debounce(
                HomeCallbackInvoker(openPromoCallback)
            )
        )

        requireView().findViewById<PerksHubHeaderLink>(
            R.id.perksHubHeaderLink
        ).visibility = View.VISIBLE
    }

    override fun showPelraRexCard(pelraRexCard: PromoCard, openImportedTicketsCallback: ShowPelraRexModal) {
        requireView().findViewById<PromoCardView>(R.id.loyaltyPelraRexCard).visibility = View.VISIBLE
        requireView().findViewById<PromoCardView>(R.id.loyaltyPelraRexCard).apply {
            bindPromoCard(this, pelraRexCard)
        }.setClickListener(
            hostActivity.analyticsState.debounce(
                CallbackWrapper(openImportedTicketsCallback)
            )
        )
    }

    override fun preloadHeaderImage(imageUrl: String) {
        // downloadOnly fetches the file into the library's disk cache without decoding it, so a
        // later showHeaderImage for the same URL can load from cache.
        Glide.with(this).downloadOnly().load(imageUrl).submit()
    }

    override fun hideCompetitionCard() {
        requireView().findViewById<PromoCardView>(R.id.loyaltyCompetitionCard).visibility = View.GONE

        // The header link disappears only when no other loyalty card is still visible.
        if (areLoyaltyCardsHidden()) {
            requireView().findViewById<PerksHubHeaderLink>(R.id.perksHubHeaderLink).visibility = View.GONE
        }
    }

    override fun hidePelraRexCard() {
        requireView().findViewById<PromoCardView>(R.id.loyaltyPelraRexCard).visibility = View.GONE
    }

    override fun loadJoinLoyaltyScreenBackground(imageUrl: String) {
        // preload decodes the image without showing it. Returning true from each listener branch
        // tells the library the event was handled, and the presenter decides what to do on success
        // or failure.
        Glide.with(requireContext())
            .load(imageUrl)
            .listener(
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        presenter.onJoinLoyaltyScreenImageFailed()
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        presenter.onJoinLoyaltyScreenLoaded()
                        return true
                    }
                }
            )
            .preload()
    }

    override fun loadLoyaltyPromoScreenBackground(imageUrl: String) {
        Glide.with(requireContext())
            .load(imageUrl)
            .listener(
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        presenter.onLoyaltyPromoScreenImageFailed()
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        presenter.onLoyaltyPromoScreenImageLoaded()
                        return true
                    }
                }
            )
            .preload()
    }

    /**
     * A null departure becomes the text "null" through toString before it is lower-cased.
     */
    override fun openChangeOfJourney(transactionNumber: String, flightNumber: Int, departure: String?) {
        val currentActivity = requireActivity()
        currentActivity.startActivity(
            changeJourneyIntent(flightNumber, currentActivity, transactionNumber, departure.toString().lowercase())
        )
    }

    override fun showDayPasses(favouriteStations: List<FlexiProduct>) {
        // The container is cleared first, so repeated calls replace the cards instead of adding to
        // them.
        requireView().findViewById<LinearLayout>(R.id.activeDayPassContainer).removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.activeDayPassContainer).visibility =
            if (favouriteStations.isEmpty()) View.GONE else View.VISIBLE

        favouriteStations.forEach { product ->
            val context = requireContext()
            // One card per product, bound with the shared analytics state and added before its tap
            // listener is set.
            val flexiCardView = FlexiCardView(context)

            flexiCardView.bind(
                hostActivity.analyticsState,
                product,
                false
            )

            requireView().findViewById<LinearLayout>(R.id.activeDayPassContainer).addView(flexiCardView)
            flexiCardView.setOnFlexiCardTappedListener(
                FlexiProductCallbacks(
                    HomeTrainInfoAction(this),
                    HomeTrainInfoSelectAction(this),
                    HomeTrainInfoNoOpAction,
                    NoOpAction
                )
            )
        }

        // Runs after the cards are added, so the child count it reads matches this list.
        updateActiveDayPassMargin()
    }

    override fun hidePerksCarousel() {
        requireView().findViewById<PerksCarouselView>(R.id.perksCarouselView).visibility = View.GONE
    }

    override fun showModalOffer() {
        requireContext().openZenneBex()
    }

    override fun showPelraRexModal() {
        val context = requireContext()
        context.startActivity(Intent(context, PelraRexSelectionActivity::class.java))
    }

    override fun showActions(promos: ArrayList<app.offers.OfferBase>) {
        // The carousel is made visible, then given the offers, the analytics state and a
        // presenter-backed handler.
        requireView().findViewById<PerksCarouselView>(
            R.id.perksCarouselView
        ).visibility = View.VISIBLE

        requireView().findViewById<PerksCarouselView>(
            R.id.perksCarouselView
        ).setPerks(
            promos,
            hostActivity.analyticsState,
            PerksOfferFunction(presenter),
            false
        )
    }

    override fun showOrigin(imageUrl: String) {
        // Preloads the image. Both the failure and success listeners notify the presenter and
        // return true.
        Glide.with(this)
            .load(imageUrl)
            .listener(
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        presenter.onPelraRexModalImageLoaded()
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        presenter.onPelraRexInitialModalImageLoaded()
                        return true
                    }
                }
            )
            .preload()
    }

    override fun openDirections(mode: LegTravelMode, originCoordinates: String, destinationCoordinates: String) {
        // WALK maps to "walking" and TAXI to "driving"; every other mode becomes "transit".
        val travelMode = when (mode) {
            LegTravelMode.WALK -> "walking"
            LegTravelMode.TAXI -> "driving"
            else -> "transit"
        }

        // The URL comes from a string resource template, with the origin, the destination and the
        // mode as its three format arguments.
        val directionsUrl = resources.getString(
            R.string.view_directions_url,
            originCoordinates,
            destinationCoordinates,
            travelMode
        )

        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(directionsUrl)))
    }

    override fun openExploreDeals() {
        val context = requireContext()
        val currentActivity = activity
        val intent = Intent(context, ExploreDealsDestinationSelectionActivity::class.java)

        // With an attached activity, the screen is started for a result with code 2. Otherwise it
        // is started from the context with no result expected.
        currentActivity?.startActivityForResult(intent, 2) ?: context.startActivity(intent)
    }

    override fun hideReservationPrompt() {
        requireView().findViewById<LinearLayout>(
            R.id.homeScreenSeatReservationAlert
        ).visibility = View.GONE
    }

    override fun hideLoyaltyPromoCard() {
        requireView().findViewById<PromoCardView>(R.id.loyaltyPromoCard).visibility = View.GONE
        if (areLoyaltyCardsHidden()) {
            requireView().findViewById<PerksHubHeaderLink>(R.id.perksHubHeaderLink).visibility = View.GONE
        }
    }

    /**
     * Resolves a background colour from the theme's ordinal (0 through 6), then picks text and
     * icon colours by matching that resolved colour. For example, ordinal 4 gives webOrange, which
     * matches the first branch, so text and icon are both dune. Ordinal 1 gives verdunGreen and
     * falls to white text and icon.
     */
    fun getDisruptionColors(theme: HomeAlertTheme): ColourScheme {
        val currentContext = context
        val themeColour = currentContext?.let {
            when (theme.ordinal) {
                0 -> ContextCompat.getColor(it, R.color.white)
                1 -> ContextCompat.getColor(it, R.color.verdunGreen)
                2 -> ContextCompat.getColor(it, R.color.akaroa)
                3 -> ContextCompat.getColor(it, R.color.cello)
                4 -> ContextCompat.getColor(it, R.color.webOrange)
                5 -> ContextCompat.getColor(it, R.color.guardsmanRed)
                6 -> ContextCompat.getColor(it, R.color.dune)
                else -> throw NoWhenBranchMatchedException()
            }
        } ?: Color.GRAY

        // Light backgrounds get dark text; white also gets a primary-coloured icon.
        return currentContext?.let {
            // Branches compare colour integers, not theme values, so two resources that resolve to
            // the same integer are treated alike, and the first listed branch wins.
            when (themeColour) {
                ContextCompat.getColor(it, R.color.webOrange), ContextCompat.getColor(it, R.color.akaroa) -> {
                    ColourScheme(
                        themeColour,
                        ContextCompat.getColor(it, R.color.dune),
                        ContextCompat.getColor(it, R.color.dune)
                    )
                }
                ContextCompat.getColor(it, R.color.white) -> {
                    ColourScheme(
                        themeColour,
                        ContextCompat.getColor(it, R.color.dune),
                        ContextCompat.getColor(it, R.color.colorPrimary)
                    )
                }
                else -> {
                    ColourScheme(
                        themeColour,
                        ContextCompat.getColor(it, R.color.white),
                        ContextCompat.getColor(it, R.color.white)
                    )
                }
            }
        } ?: ColourScheme(
            themeColour,
            Color.WHITE,
            Color.WHITE
        )
    }

    /**
     * Values are in dp and converted with the display density. For example, with ticket options
     * and no disruptions at density 3, the container gets 2 × 3 = 6px and the widget 4 × 3 = 12px.
     */
    fun updateChooseStationsElevation(hasTicketOptions: Boolean) {
        val hasChooseStationElevation = if (hasTicketOptions) 2 else 0
        val hasTicketAvailableElevation = if (hasServiceDisruptions) 2 else 4

        requireView().findViewById<ConstraintLayout>(R.id.chooseStationsButtonContainer).elevation =
            hasChooseStationElevation * resources.displayMetrics.density
        requireView().findViewById<LinearLayout>(R.id.homeChooseStationsWidget).elevation =
            hasTicketAvailableElevation * resources.displayMetrics.density
    }

    /**
     * True when none of the three cards is VISIBLE, so an INVISIBLE card counts as hidden.
     */
    fun areLoyaltyCardsHidden() = listOf(
        requireView().findViewById<PromoCardView>(R.id.loyaltyPromoCard),
        requireView().findViewById<PromoCardView>(R.id.loyaltyCompetitionCard),
        requireView().findViewById<PromoCardView>(R.id.loyaltyPelraRexCard)
    ).none { it.visibility == View.VISIBLE }

    /**
     * With any day-pass card present, the journey card container is pulled up by 8dp; with none,
     * its top margin returns to 0. The margin is written straight into the existing layout params
     * object.
     */
    fun updateActiveDayPassMargin() {
        val homeScreenBodyContentLayoutParams = (requireView().findViewById<LinearLayout>(R.id.journeyCardContainerLarge).layoutParams as ViewGroup.MarginLayoutParams)

        homeScreenBodyContentLayoutParams.topMargin = if (requireView().findViewById<LinearLayout>(R.id.activeDayPassContainer).childCount > 0) {
            dpToPx(-8, requireContext())
        } else {
            0
        }
    }

    companion object {
        const val CHECK_IN_MODAL = "showCheckInModal"
        const val EXTRA_AUTO_OPEN_JOURNEY = "autoOpenJourney"

        /**
         * Builds the fragment with no arguments; all its data arrives later through the presenter.
         */
        fun newInstance() = HomeFragment()

        init {
            CheckInReminderBroadcast()
        }
    }

    override fun showLoyaltyPromoScreen() {
        val analyticsState = hostActivity.analyticsState
        // Stamps the current uptime as the last click time on the shared analytics state before
        // the promotion screen slides in.
        analyticsState.lastClickTime = SystemClock.uptimeMillis()

        startActivity(
            Intent(activity, LoyaltyPromotionActivity::class.java),
            ActivityOptionsCompat.makeCustomAnimation(
                requireContext(),
                R.anim.slide_in_bottom,
                R.anim.hold
            ).toBundle()
        )
    }
}
