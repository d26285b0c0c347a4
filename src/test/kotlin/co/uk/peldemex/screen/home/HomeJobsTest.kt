/*
 * Checks the home tab and what it starts, under Robolectric with native graphics and the local
 * backend. The backend runs on a BackendClock shared by the whole class. A test can move the
 * backend's time forward by setting clock.ahead and sets it back to zero at its end; after the
 * last test the server gets the system clock again. Tests start the root through startRoot, and
 * sign in first when they need journey cards. They poll with idleUntil for cards, offers or
 * backend state, then tap views or invoke presenter calls and actions directly. Assertions read
 * the backend's recorded state, the intents the root started, and the alarms and notifications
 * held by the system services.
 */
package co.uk.peldemex.screen.home

import co.uk.peldemex.tapInWindow
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.home.ui.Tab
import backend.BackendServer
import app.config.ConfigKey
import app.config.ConfigManagerImpl
import co.uk.peldemex.appGraph
import co.uk.peldemex.idleUntil
import co.uk.peldemex.nextScreen
import co.uk.peldemex.screenshot
import co.uk.peldemex.signIn
import co.uk.peldemex.screen.home.JobTestSupport.startRoot
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.content.pm.PackageInfo
import org.robolectric.shadows.ShadowWebView
import core.model.shared.LegTravelMode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** The home tab with its bottom navigation, its journey card (live times, check-in, directions) and its offers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeJobsTest {

    /**
     * The shared clock is handed to the server before it starts; the base URL is then set as the
     * app.backend.url system property.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            BackendServer.clock = clock
            BackendServer.start()
            System.setProperty("app.backend.url", BackendServer.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            BackendServer.stop()
            // Restores the system clock for whatever runs after this class.
            BackendServer.clock = java.time.Clock.systemDefaultZone()
        }

        /**
         * Initialised when the companion loads, which is before startBackend runs, even though it
         * is declared after it.
         */
        val clock = app.session.SessionJobsTest.BackendClock()
    }

    /** A finger's tap at the middle of [view], scrolled into sight, through the window's views at that place. */
    @Test
    fun `home tab is shown, bottom navigation switches tabs, notifications permission is asked`() {
        val root = startRoot()
        // Runs the work posted during the root's start before the tab is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Tab.HOME, root.getCurrentPage())
        val home = root.fragmentPageHelper.getFragment(Tab.HOME)
        assertTrue(home is HomeFragment && home.isVisible)
        assertTrue(root.findViewById<View>(R.id.homeOriginStationButton).isShown)
        assertEquals("Home", root.findViewById<BottomNavigationItem>(R.id.navigationHome).findViewById<TextView>(R.id.viewText).text.toString())
        assertTrue(root.findViewById<View>(R.id.navigationHome).findViewById<View>(R.id.tabItemSelectorLine).isSelected)
        // The start asks for exactly one runtime permission, posting notifications;
        // lastRequestedPermission holds the most recent request.
        assertEquals(
            listOf("android.permission.POST_NOTIFICATIONS"),
            shadowOf(root).lastRequestedPermission.requestedPermissions.toList()
        )

        root.findViewById<BottomNavigationItem>(R.id.navigationJourneys).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Tab.JOURNEYS, root.getCurrentPage())
        assertTrue(root.fragmentPageHelper.getFragment(Tab.JOURNEYS).isVisible)
        // Switching tabs hides the home fragment.
        assertFalse(home.isVisible)
        assertEquals("Your journeys", root.findViewById<Toolbar>(R.id.toolbar).title.toString())
        assertTrue(root.findViewById<View>(R.id.navigationJourneys).findViewById<View>(R.id.tabItemSelectorLine).isSelected)
        assertFalse(root.findViewById<View>(R.id.navigationHome).findViewById<View>(R.id.tabItemSelectorLine).isSelected)
    }

    @Test
    fun `home offers come from the backend's HOME_SCREEN placement`() {
        val root = startRoot()
        val card1 = root.findViewById<View>(R.id.offerCard1)
        val card2 = root.findViewById<View>(R.id.offerCard2)
        // Waits until the second card's title is filled before both cards are checked.
        idleUntil { card2.findViewById<TextView>(R.id.promoCardTitle).text.isNotEmpty() }

        assertEquals("Treat yourself to First Class", card1.findViewById<TextView>(R.id.promoCardTitle).text.toString())
        assertEquals("Travel together for less", card2.findViewById<TextView>(R.id.promoCardTitle).text.toString())
        assertTrue(root.findViewById<View>(R.id.homeOffersFragmentContainer).isShown)
    }

    @Test
    fun `refreshing live data asks the backend for the live running of the card's journey`() {
        signIn("alex.morgan@example.com", "Passw0rd!")
        val root = startRoot()
        val cards = root.findViewById<android.widget.LinearLayout>(R.id.journeyCardContainerLarge)
        idleUntil { cards.childCount > 0 }
        val home = root.fragmentPageHelper.getFragment(Tab.HOME) as HomeFragment
        // The first of the journeys that the presenter's journey provider returns for
        // findJourney(null).
        val journey = (home.presenter as core.screen.home.HomePresenter).journeyProvider.findJourney(null)!!.journeys!!.first()
        // Legs without an obviVioId are dropped, and at least one leg must have one.
        val liveIds = journey.legs!!.mapNotNull { it.leg.obviVioId }
        assertTrue(liveIds.isNotEmpty())

        // Copied into a new ArrayList, the type the presenter call takes.
        home.presenter.onRefreshLiveDataTapped(ArrayList(liveIds))
        idleUntil { backend.BackendServer.state!!.liveDataRequests.isNotEmpty() }

        // The backend must have received exactly these ids, in leg order, as its latest request.
        assertEquals(liveIds, backend.BackendServer.state!!.liveDataRequests.last())
        // The answer is handled before the test ends, else it lands in the next test's start.
        val fetcher = appGraph<journeys.JourneyProviderImpl>("journeyProvider").journeysFetcher.launcher
        val runner = fetcher.javaClass.getDeclaredField("runner").apply { isAccessible = true }.get(fetcher) as app.concurrency.SingletonRunner
        // idleUntil returns whether its condition came true, so the test fails if any job is still
        // running when the wait gives up.
        assertTrue(idleUntil { runner.jobs.values.all { it.isCompleted } })
    }

    @Test
    fun `a check-in reminder is scheduled for each eligible journey and its notification opens the home tab`() {
        // Signed in so that the root loads the account's upcoming journeys.
        signIn("alex.morgan@example.com", "Passw0rd!")
        val root = startRoot()
        idleUntil { root.findViewById<android.widget.LinearLayout>(R.id.journeyCardContainerLarge).childCount > 0 }

        // One for each upcoming journey: EL4100001's, and EL4100002's out and back.
        val alarms = shadowOf(root.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        // scheduledAlarms holds every alarm set on the manager, so any other alarm the app set
        // would change this count.
        assertEquals(3, alarms.size)
        val alarm = alarms.first()
        // The intent wrapped in the alarm's PendingIntent, which is what the broadcast would
        // receive.
        val reminder = shadowOf(alarm.operation).savedIntent
        assertEquals(CheckInReminderBroadcast::class.java.name, reminder.component!!.className)
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis())
        val message = reminder.getStringExtra("checkInNotificationMessage")!!
        assertTrue(message.contains("check-in"))

        // The broadcast is called directly with the alarm's intent, as if the alarm had fired,
        // with the root as its context.
        CheckInReminderBroadcast().onReceive(root, reminder)
        val notifications = shadowOf(root.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        val posted = notifications.single()
        // android.text is the notification's body extra.
        assertEquals(message, posted.extras.getCharSequence("android.text").toString())
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(RootActivity::class.java.name, opens.component!!.className)
        // The notification reopens the root with the check-in modal flag set.
        assertTrue(opens.getBooleanExtra(HomeFragment.CHECK_IN_MODAL, false))
    }

    @Test
    fun `with more than one upcoming journey, check-in on the first card confirms that journey's seats and leg`() {
        // The first journey of backend booking EL4100001.
        val first = BackendServer.state!!.bookings.first { it.transactionNumber == "EL4100001" }.journeys.first()
        // The backend's time one hour before that journey leaves, when its check-in is open.
        clock.ahead = java.time.Duration.between(java.time.Instant.now(), first.trip.departure.minusHours(1).toInstant())
        // The shift is the gap from now to one hour before departure: a 10:00 departure seen at
        // 07:00 gives two hours, so the backend reads 09:00. Signing in and starting the root
        // after the shift makes the journeys load under the moved clock.
        signIn("alex.morgan@example.com", "Passw0rd!")
        val root = startRoot()
        // Waits for more than one card, the case this test covers.
        idleUntil { root.findViewById<android.widget.LinearLayout>(R.id.journeyCardContainerLarge).childCount > 1 }
        val home = root.fragmentPageHelper.getFragment(Tab.HOME) as HomeFragment
        val journey = (home.presenter as core.screen.home.HomePresenter).journeyProvider.findJourney(null)!!.journeys!!.first()

        // The first card's "Check in to your seats".
        app.home.ui.HomeJourneyLegSelectAction(home, journey).invoke(journey)
        shadowOf(Looper.getMainLooper()).idle()
        // The confirmation is a dialog fragment tagged ConfirmationDialog in the root's fragment
        // manager.
        val dialog = (root.supportFragmentManager.findFragmentByTag("ConfirmationDialog") as androidx.fragment.app.DialogFragment).dialog!!
        assertEquals("Coach C, Seat 23", dialog.findViewById<TextView>(R.id.title).text.toString())
        dialog.findViewById<View>(R.id.submitButton).performClick()
        idleUntil { BackendServer.state!!.checkIns.isNotEmpty() }

        // Check-ins are recorded as the transaction number, a 1 and the leg id, joined by bars.
        // The set must hold exactly this one entry, so a check-in of any other journey or leg
        // fails.
        assertEquals(setOf("EL4100001|1|${first.trip.legId}"), BackendServer.state!!.checkIns)
        // The card's checked-in part then offers "View your seats", which opens the seat map.
        val cards = root.findViewById<android.widget.LinearLayout>(R.id.journeyCardContainerLarge)
        var seats: View? = null
        // The condition both finds the button and stores it, once it is shown, so the button used
        // below is the one that was seen on screen.
        idleUntil { cards.getChildAt(0)?.findViewById<View>(R.id.checkedInConfirmation)?.findViewById<View>(R.id.showSeatMapButton)?.takeIf { it.isShown }?.also { seats = it } != null }
        assertEquals("View your seats", (seats as TextView).text.toString())
        // A user's pause before the tap: taps that follow each other too fast are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        seats!!.tapInWindow()
        root.screenshot("checked-in")
        assertEquals(co.uk.peldemex.screen.seatmap.HomeScreenSeatMapActivity::class.java.name, root.nextScreen()?.component?.className)
        // Removes the shift so that later tests see the backend's real time.
        clock.ahead = java.time.Duration.ZERO
    }

    @Test
    fun `view directions opens the directions URL built from the station coordinates`() {
        val root = startRoot()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val home = root.fragmentPageHelper.getFragment(Tab.HOME) as HomeFragment

        // Invoked on the presenter directly, with walking as the mode and an origin and a
        // destination given as latitude,longitude pairs.
        home.presenter.onViewDirectionsTapped(LegTravelMode.WALK, "51.5320,-0.1233", "53.9580,-1.0931")

        val started = shadowOf(root).nextStartedActivity
        assertNotNull(started)
        assertEquals(Intent.ACTION_VIEW, started.action)
        val url = started.data!!
        assertEquals("51.5320,-0.1233", url.getQueryParameter("origin"))
        assertEquals("53.9580,-1.0931", url.getQueryParameter("destination"))
        // WALK is passed on as the travelmode value walking.
        assertEquals("walking", url.getQueryParameter("travelmode"))
    }

    @Test
    fun `the home alert shows only when configured, and its button asks a signed-out customer to sign in`() {
        // With no overrides set, the alert is not shown.
        assertFalse(startRoot().findViewById<View>(R.id.homeScreenAlert).isShown)

        val config = appGraph<ConfigManagerImpl>("configManager")
        // Overrides are set before a second root starts, and that second root is the one checked.
        config.valueOverrides[ConfigKey.ShouldDisplayHomeScreenAlert] = "true"
        // forceLoginForButtonUrl true is the field that makes the button ask a signed-out customer
        // to sign in rather than open /web/engineering.
        config.valueOverrides[ConfigKey.HomeScreenAlertDetails] = """{"title":"Engineering works","message":"Buses replace trains north of York on Sunday.",""" +
            """"linkText":"","linkWebviewPath":"","forceLoginForLinkUrl":false,"buttonText":"Check my journey","buttonWebviewPath":"/web/engineering",""" +
            """"forceLoginForButtonUrl":true,"linkWebviewTitle":"","buttonWebviewTitle":"Engineering works","shouldDisplayButtonIcon":true}"""
        val root = startRoot()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(root.findViewById<View>(R.id.homeScreenAlert).isShown)
        assertEquals("Engineering works", root.findViewById<TextView>(R.id.homeScreenAlertTitle).text.toString())
        assertEquals("Check my journey", root.findViewById<TextView>(R.id.homeScreenAlertButtonText).text.toString())
        // A user's pause before the tap: taps that follow each other too fast are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        root.findViewById<View>(R.id.homeScreenAlertButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A signed-out customer is sent to LoginPopupActivity.
        assertEquals(co.uk.peldemex.screen.login.LoginPopupActivity::class.java.name, shadowOf(root).nextStartedActivity?.component?.className)
    }

    @Test
    fun `tapping a home offer opens its link and tells the backend of the click`() {
        // Registers a WebView package with Robolectric's shadow before the root starts, for code
        // that looks up the current WebView package.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview"; versionName = "131.0.6778.39" })
        val root = startRoot()
        val card1 = root.findViewById<View>(R.id.offerCard1)
        // A click listener on the card shows the offer has been bound.
        idleUntil { card1.hasOnClickListeners() }
        // A user's pause before the tap: taps that follow each other too fast are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        card1.tapInWindow()
        val events = BackendServer.state!!.offerEvents
        // offerEvents is a live list in the backend state, polled until a CLICK event arrives.
        idleUntil { events.any { it.toString().contains("CLICK") } }

        // single fails if there is no CLICK event or more than one; the offer id and its placement
        // must appear in that same event.
        val click = events.single { it.toString().contains("CLICK") }.toString()
        assertTrue(click, click.contains("TC-HOME-FIRST") && click.contains("HOME_SCREEN"))
        val page = shadowOf(root).nextStartedActivity
        assertEquals(co.uk.peldemex.screen.webview.WebViewActivity::class.java.name, page.component!!.className)
        // The offer's link is passed to WebViewActivity as its url extra.
        assertEquals("https://www.train-operator.example/first-class", page.getStringExtra("WebViewActivity:url"))
    }

    @Test
    fun `live updates of the card's journey open the travel alerts for its two stations`() {
        signIn("alex.morgan@example.com", "Passw0rd!")
        val root = startRoot()
        idleUntil { root.findViewById<android.widget.LinearLayout>(R.id.journeyCardContainerLarge).childCount > 0 }
        val home = root.fragmentPageHelper.getFragment(Tab.HOME) as HomeFragment
        val journey = (home.presenter as core.screen.home.HomePresenter).journeyProvider.findJourney(null)!!.journeys!!.first()

        // Invoked directly with the card's journey, and false as the second argument.
        app.home.ui.ObviVioUpdatesAction(home).invoke(journey, false)
        shadowOf(Looper.getMainLooper()).idle()
        // This dialog sits in the home fragment's child manager, unlike ConfirmationDialog, which
        // sits in the root's.
        val dialog = home.childFragmentManager.findFragmentByTag("ObviVioUpdatesDialog") as androidx.fragment.app.DialogFragment
        dialog.dialog!!.findViewById<View>(R.id.submitButton).performClick()

        val alerts = shadowOf(root).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, alerts.action)
        assertEquals("KGX", alerts.data!!.getQueryParameter("stationCRS"))
        assertEquals("YRK", alerts.data!!.getQueryParameter("filterStationCRS"))
        // The alerts link carries the journey's two station codes and its start time as query
        // parameters.
        assertEquals(journey.startTime, alerts.data!!.getQueryParameter("departureTime"))
    }

    @Test
    fun `signed out, the Join Perks card opens the loyalty promotion and the Add a ticket card adding a ticket`() {
        val root = startRoot()
        val join = root.findViewById<View>(R.id.loyaltyPromoCard)
        val addTicket = root.findViewById<View>(R.id.loyaltyPelraRexCard)
        // Both signed-out cards must be shown before either is tapped.
        idleUntil { join.isShown && addTicket.isShown }
        // A user's pause before each tap: taps that follow each other too fast are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        join.tapInWindow()
        root.screenshot("17-4-home-cards")
        val promo = root.nextScreen()!!
        assertEquals(co.uk.peldemex.screen.loyaltyPromotion.LoyaltyPromotionActivity::class.java.name, promo.component!!.className)
        // Built only so that its screenshot can be taken.
        org.robolectric.Robolectric.buildActivity(co.uk.peldemex.screen.loyaltyPromotion.LoyaltyPromotionActivity::class.java, promo).setup().get().screenshot("17-4-join-perks")

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // A second pause before this tap, after the first card's tap.
        addTicket.tapInWindow()
        val modal = root.nextScreen()!!
        assertEquals(co.uk.peldemex.screen.pelraRex.PelraRexInitialModalActivity::class.java.name, modal.component!!.className)
        val modalScreen = org.robolectric.Robolectric.buildActivity(co.uk.peldemex.screen.pelraRex.PelraRexInitialModalActivity::class.java, modal).setup().get()
        val title = modalScreen.findViewById<TextView>(R.id.promoCardTitle)
        // Waits for the modal's title and image to load before the screenshot.
        idleUntil { title.text.isNotEmpty() && modalScreen.findViewById<android.widget.ImageView>(R.id.promoCardImage).drawable != null }
        modalScreen.screenshot("17-4-add-a-ticket")
        // getGlobalVisibleRect returns true when any part of the title is visible on screen.
        assertTrue("the import modal's title is off the screen", title.text.isNotEmpty() && title.getGlobalVisibleRect(android.graphics.Rect()))
    }
}
