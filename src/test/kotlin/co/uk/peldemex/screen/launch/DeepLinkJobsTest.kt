/*
 * Robolectric tests check how links are routed: a VIEW intent sent to LaunchActivity, or openUrl
 * called inside RootActivity, and which screen each one starts with which extras. open() builds
 * LaunchActivity with only create, asserts that it finishes, and returns the first intent it
 * started. The tests then check that intent's target class and extras. Some build RootActivity
 * from it to check which tab is shown, or that the tab survives recreation. One BackendServer
 * serves the class, and tests that show the home tab wait for its offer cards, so that no loading
 * work runs on into the next test.
 */
package co.uk.peldemex.screen.launch

import android.content.Intent
import android.net.Uri
import android.os.Looper
import backend.BackendServer
import co.uk.peldemex.nextScreen
import co.uk.peldemex.screenshot
import co.uk.peldemex.screen.deals.ExploreDealsDestinationSelectionActivity
import co.uk.peldemex.screen.home.JourneysFragment
import co.uk.peldemex.screen.home.RootActivity
import co.uk.peldemex.screen.webview.WebViewActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A link opened with the app (ACTION_VIEW to LaunchActivity) is resolved and routed. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkJobsTest {

    /**
     * Started once for the class, with its base URL published as app.backend.url before any
     * activity is built.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            BackendServer.start()
            System.setProperty("app.backend.url", BackendServer.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = BackendServer.stop()

        /**
         * Every test link is built from this base, so only the path and query differ between
         * tests.
         */
        const val SITE = "https://www.train-operator.example"
    }

    private fun open(url: String): Intent {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // LaunchActivity finishes in onCreate, so the system gives it no onStart.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, link).create().get()
        assertTrue(launch.isFinishing)
        // Only the first started intent is returned. The explore-deals test reads two and so
        // builds LaunchActivity itself.
        return shadowOf(launch).nextStartedActivity
    }

    @Test
    fun `an upcoming-journeys link opens the journeys tab with the link`() {
        val url = "$SITE/mobile/upcoming-journeys"
        val next = open(url)
        assertEquals(RootActivity::class.java.name, next.component!!.className)
        // The tab travels as the Tab name string, and the original link is passed along unchanged.
        assertEquals("JOURNEYS", next.getStringExtra("RootActivity:intentLaunchPage"))
        assertEquals(url, next.getStringExtra("RootActivity:intentDeepLinkUrl"))

        val root = Robolectric.buildActivity(RootActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // single() requires exactly one visible, added and unhidden fragment, so exactly one tab
        // is on screen.
        val shown = root.supportFragmentManager.fragments.single { it.isVisible && it.isAdded && !it.isHidden }
        assertTrue(shown is JourneysFragment)
        assertEquals(url, shown.requireArguments().getString("RootActivity:intentDeepLinkUrl"))
    }

    @Test
    fun `the tab chosen after a link's tab stays when the device is turned`() {
        // Setting the opt-in status first means no tracking prompt is shown over the tabs.
        app.util.ComponentProvider.from(RuntimeEnvironment.getApplication()).optInStore.setOptInStatus(app.idfa.OptInStatus.OPTED_OUT)
        val next = open("$SITE/mobile/upcoming-journeys")
        val controller = Robolectric.buildActivity(RootActivity::class.java, next).setup()
        shadowOf(Looper.getMainLooper()).idle()
        controller.get().findViewById<android.view.View>(uk.co.icectoc.customer.R.id.navigationHome).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.home.ui.Tab.HOME, controller.get().getCurrentPage())

        // recreate() destroys the activity and builds a new one, as turning the device does. The
        // same intent still asks for JOURNEYS, so HOME has to come from saved state.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.home.ui.Tab.HOME, controller.get().getCurrentPage())
        // The home tab finishes showing its offers, so that nothing of this app runs on into the next test.
        co.uk.peldemex.idleUntil { controller.get().findViewById<android.view.View>(uk.co.icectoc.customer.R.id.offerCard2).findViewById<android.widget.TextView>(uk.co.icectoc.customer.R.id.promoCardTitle).text.isNotEmpty() }
    }

    @Test
    fun `a link with no data reaches the resolver as the text null`() {
        // The intent has no data, so the routing sees the text "null" and passes it on as the web
        // view's URL.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_VIEW)).create().get()
        assertTrue(launch.isFinishing)
        assertEquals("null", shadowOf(launch).nextStartedActivity.getStringExtra(WebViewActivity.EXTRA_URL))
    }

    @Test
    fun `an unmatched link opens the page in the in-app web view`() {
        val url = "$SITE/mobile/no-such-screen?ref=mail"
        val next = open(url)
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        assertEquals(url, next.getStringExtra(WebViewActivity.EXTRA_URL))
    }

    @Test
    fun `a site link tapped inside the app opens its tab`() {
        val home = Intent(RuntimeEnvironment.getApplication(), RootActivity::class.java)
            .putExtra("RootActivity:intentLaunchPage", "HOME")
        val root = Robolectric.buildActivity(RootActivity::class.java, home).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Drains the intents started while the home tab was set up, so the next read returns the
        // one openUrl starts.
        while (shadowOf(root).nextStartedActivity != null) Unit

        // The call is made on the main thread of the test, so the started intent can be read
        // straight after it.
        root.openUrl("$SITE/mobile/my-account", null, false)
        val next = shadowOf(root).nextStartedActivity
        assertEquals(RootActivity::class.java.name, next.component!!.className)
        assertEquals("ACCOUNT", next.getStringExtra("RootActivity:intentLaunchPage"))
    }

    @Test
    fun `a link to a screen of its own opens it on top of home`() {
        val url = "$SITE/mobile/explore-deals"
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).create().get()
        // Started as one back stack, home below the deals screen (Robolectric gives the top one first).
        val top = shadowOf(launch).nextStartedActivity
        // The second read gives the activity started below the top one.
        val below = shadowOf(launch).nextStartedActivity
        assertEquals(ExploreDealsDestinationSelectionActivity::class.java.name, top.component!!.className)
        assertEquals(RootActivity::class.java.name, below.component!!.className)
        assertEquals(url, top.dataString)
    }

    @Test
    fun `the add-a-journey link, the tracking prompt answered before, opens adding a ticket for a member`() {
        co.uk.peldemex.signIn("alex.morgan@example.com", "Passw0rd!")
        // With the status already set, the link goes straight on to its screen without the
        // tracking prompt.
        app.util.ComponentProvider.from(RuntimeEnvironment.getApplication()).optInStore.setOptInStatus(app.idfa.OptInStatus.OPTED_OUT)
        val next = open("$SITE/mobile/perks/add-a-journey")
        assertEquals("ACCOUNT", next.getStringExtra("RootActivity:intentLaunchPage"))

        val root = Robolectric.buildActivity(RootActivity::class.java, next).setup().get()
        // RootActivity opens the add-ticket screen itself from the ACCOUNT launch, so the intent
        // is read from root.
        val opened = root.nextScreen()!!
        assertEquals(co.uk.peldemex.screen.pelraRex.PelraRexSelectionActivity::class.java.name, opened.component!!.className)
        Robolectric.buildActivity(co.uk.peldemex.screen.pelraRex.PelraRexSelectionActivity::class.java, opened).setup().get().screenshot("21-5-add-a-journey")
        // The home tab below finishes showing its offers, so that nothing of this app runs on into the next test.
        co.uk.peldemex.idleUntil { root.findViewById<android.view.View>(uk.co.icectoc.customer.R.id.offerCard2).findViewById<android.widget.TextView>(uk.co.icectoc.customer.R.id.promoCardTitle).text.isNotEmpty() }
    }
}
