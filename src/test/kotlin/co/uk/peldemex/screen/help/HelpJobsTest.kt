/*
 * Checks the help screen and the screens it opens, under Robolectric against the local backend.
 * openHelp reaches help the way the app does: a launcher start of LaunchActivity, then the
 * RootActivity that LaunchActivity starts, then a wait for cached CMS static data, then
 * AppUtils.startHelp from the root. follow checks the class named by the next started intent and
 * builds that screen, and idle lets posted main-thread work settle. Each test taps a help row or
 * invokes an action, then inspects the screen or intent started next.
 */
package co.uk.peldemex.screen.help

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.util.AppUtils
import backend.BackendServer
import co.uk.peldemex.screen.help.contactbtp.ContactBritishTransportPoliceActivity
import co.uk.peldemex.screen.help.contactus.ContactUsActivity
import co.uk.peldemex.screen.home.RootActivity
import co.uk.peldemex.screen.launch.LaunchActivity
import co.uk.peldemex.screenshot
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** The help screen, contact us and contact the transport police. */
@RunWith(RobolectricTestRunner::class)
class HelpJobsTest {

    /**
     * Starts the backend before the class and sets its base URL as the app.backend.url system
     * property; the backend stops after the last test.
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
    }

    /**
     * Ten rounds of idling the main looper with 20 ms sleeps in between, about 200 ms, so work
     * that arrives between rounds is run too.
     */
    private fun idle() {
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** Help as the home screen opens it, after the app's start (which loads the CMS data). */
    private fun openHelp(): HelpActivity {
        // A launcher intent, like a start from the device's home screen.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()
        // Built from the intent LaunchActivity queued.
        val host = Robolectric.buildActivity(RootActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        // idleUntil polls until getCachedStaticData returns non-null, before help is started.
        co.uk.peldemex.idleUntil { co.uk.peldemex.appGraph<app.cmsdata.CmsStaticDataCache>("cmsStaticDataCache").getCachedStaticData() != null }
        AppUtils.startHelp(host)
        // startHelp only queues the start; the test consumes that intent and builds the screen
        // itself.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(HelpActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(HelpActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * reified reads the expected class from the type argument at run time. The next started intent
     * is consumed and must name A, or the assertion fails before anything is built.
     */
    private inline fun <reified A : Activity> follow(from: Activity): A {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get().also { idle() }
    }

    @Test
    fun `help opens customer services at the backend's address`() {
        val help = openHelp()
        help.screenshot("help")
        val row = help.findViewById<View>(R.id.helpScreenCustomerServicesTab)
        assertEquals("Customer services", row.findViewById<TextView>(R.id.menuOptionText).text.toString())
        row.performClick()
        idle()

        // Customer services opens an external view intent rather than an app screen, so only the
        // action and the URL are checked. The URL follows BackendServer.baseUrl plus the
        // /web/customer-services path.
        val next = shadowOf(help).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, next.action)
        assertEquals("${BackendServer.baseUrl}/web/customer-services", next.dataString)
    }

    @Test
    fun `contact us shows the contact details and opens the social link`() {
        val help = openHelp()
        help.findViewById<View>(R.id.helpScreenContactUsTab).performClick()
        idle()
        val contact = follow<ContactUsActivity>(help)
        assertTrue(contact.findViewById<TextView>(R.id.contactUsText).text.contains("0300 000 0000"))
        assertEquals("Contact us", contact.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)
        assertEquals("Twitter", contact.findViewById<View>(R.id.twitterSocialChannelItem).findViewById<TextView>(R.id.socialChannelName).text.toString())
        contact.screenshot("contact_us")

        // Only that a non-blank link is viewed is checked, not which link.
        contact.findViewById<View>(R.id.facebookSocialChannelItem).performClick()
        val link = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertTrue(link.dataString!!.isNotBlank())
    }

    @Test
    fun `contact the transport police shows the urgent details`() {
        val help = openHelp()
        help.findViewById<View>(R.id.helpScreenContactBritishTransportPoliceTab).performClick()
        idle()
        val btp = follow<ContactBritishTransportPoliceActivity>(help)
        assertTrue(btp.findViewById<TextView>(R.id.contactBtpText).text.contains("61016"))
        assertEquals("Contact British Transport Police", btp.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)
        btp.screenshot("contact_btp")
    }

    @Test
    fun `the debug menu opens the feature toggles screen with its switches`() {
        val help = openHelp()
        // The action is invoked directly instead of through a gesture. It shows a list dialog,
        // whose first item, index 0, leads to DebugScreenActivity.
        app.help.actions.ShowDebugOptionsAction(help).invoke()
        idle()
        val menu = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // An item click with no view, at position 0 with id 0.
        menu.listView.performItemClick(null, 0, 0)
        idle()

        val debug = follow<DebugScreenActivity>(help)
        val container = debug.findViewById<android.view.ViewGroup>(R.id.debugOptionsContainer)
        // At least one feature toggle row is listed.
        assertTrue(container.childCount > 0)
        debug.screenshot("debug")
    }
}
