/*
 * Checks the account tab reached through its deep link, both signed out and signed in with backend
 * accounts. openAccountTab hands the link to LaunchActivity, checks that the RootActivity intent
 * it queues asks for the ACCOUNT page, and builds that root. Each test then finds the single
 * AccountFragment and works with its child pages: the not-logged-in page or the signed-in perks
 * page. Signing in happens before the root is built, so the tab opens already signed in. A tap
 * that follows another is preceded by two seconds of looper time.
 */
package co.uk.peldemex.screen.home

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.util.ComponentProvider
import backend.BackendServer
import com.dorsalin.sdk.view.AppInboxListActivity
import co.uk.peldemex.idleUntil
import co.uk.peldemex.nextScreen
import co.uk.peldemex.screenshot
import co.uk.peldemex.signIn
import co.uk.peldemex.screenshot
import co.uk.peldemex.screen.account.NotLoggedInFragment
import co.uk.peldemex.screen.launch.LaunchActivity
import co.uk.peldemex.screen.login.LoginPopupActivity
import co.uk.peldemex.screen.login.SsoLoginActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import uk.co.icectoc.customer.R

/** The account tab, opened by its deep link, signed out and signed in. */
@RunWith(RobolectricTestRunner::class)
class AccountTabJobsTest {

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
     * Twenty rounds of idling the main looper with 25 ms sleeps in between, about half a second,
     * so results that arrive between rounds are run too.
     */
    private fun idle() {
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
    }

    private fun openAccountTab(): RootActivity {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.train-operator.example/mobile/my-account"))
        // LaunchActivity finishes in onCreate, so (as on a device) it is never started.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, link).create().get()
        // The intent LaunchActivity queued from onCreate.
        val root = shadowOf(launch).nextStartedActivity
        assertEquals(RootActivity::class.java.name, root.component!!.className)
        // The page is requested through this string extra on the root's intent.
        assertEquals("ACCOUNT", root.getStringExtra("RootActivity:intentLaunchPage"))
        return Robolectric.buildActivity(RootActivity::class.java, root).setup().get().also { idle() }
    }

    @Test
    fun `signed out, the account tab offers sign in and opens the sign-in screen`() {
        val root = openAccountTab()
        // single fails if there is no AccountFragment or more than one.
        val account = root.supportFragmentManager.fragments.filterIsInstance<AccountFragment>().single()
        // Exactly one child page must be visible; single fails if both are shown or neither is.
        val page = account.childFragmentManager.fragments.single { !it.isHidden }
        assertTrue(page is NotLoggedInFragment)
        val login = page.requireView().findViewById<TextView>(R.id.loginButton)
        assertTrue(login.isShown)
        assertEquals("Sign in", login.text.toString())
        root.screenshot("account_signed_out")
        // A signed-out start first shows the loyalty promotion over the app; the customer comes back from it.
        assertEquals(co.uk.peldemex.screen.loyaltyPromotion.LoyaltyPromotionActivity::class.java.name, root.nextScreen()!!.component!!.className)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) // taps closer together count as one
        login.performClick()
        // The loyalty promotion's start has already been read above, so the next screen is the one
        // the sign-in tap started.
        val next = root.nextScreen()!!
        // Either sign-in screen is accepted.
        assertTrue(next.component!!.className in listOf(LoginPopupActivity::class.java.name, SsoLoginActivity::class.java.name))
    }

    @Test
    fun `signed in, the account tab shows the customer's name and credit, opens the inbox, and sign out returns to the signed-out page`() {
        // Signed in before the root exists, so the tab builds in its signed-in form.
        signIn("alex.morgan@example.com", "Passw0rd!")
        val root = openAccountTab()
        val account = root.supportFragmentManager.fragments.filterIsInstance<AccountFragment>().single()
        // Reached through the fragment's field rather than by searching for the visible child.
        val page = account.perks2LoggedInFragment.requireView()
        val credit = page.findViewById<TextView>(R.id.creditEarned)
        // The credit is filled in after the backend answers, so the test waits for it before
        // checking the page.
        idleUntil { credit.text.isNotEmpty() }
        assertFalse(account.perks2LoggedInFragment.isHidden)
        assertEquals("Hi Alex", page.findViewById<TextView>(R.id.perksCreditHeaderGreeting).text.toString())
        assertEquals("17.50", credit.text.toString()) // 1250p credit + 500p joining balance
        root.screenshot("account_signed_in")

        page.findViewById<View>(R.id.inboxCta).performClick()
        // peekNextStartedActivity does not consume the start, so the next line can still read it.
        idleUntil { shadowOf(root).peekNextStartedActivity() != null }
        assertEquals(AppInboxListActivity::class.java.name, shadowOf(root).nextStartedActivity.component!!.className)

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) // taps closer together count as one
        page.findViewById<View>(R.id.logoutButton).performClick()
        idle()
        // The most recently shown AlertDialog, which is the sign-out confirmation.
        val confirm = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        assertEquals("Are you sure you want to sign out?", confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits until sign-out has switched the tab back to the not-logged-in page.
        idleUntil { !account.notLoggedInFragment.isHidden }
        assertFalse(ComponentProvider.from(root).isLoggedIn())
        assertTrue(account.perks2LoggedInFragment.isHidden)
        assertFalse(account.notLoggedInFragment.isHidden)
    }

    @Test
    fun `signed in, a non-member's account tab offers joining instead of the member's credit`() {
        // An account that is not a perks member.
        signIn("sam.taylor@example.com", "Trains4All")
        val root = openAccountTab()
        val account = root.supportFragmentManager.fragments.filterIsInstance<AccountFragment>().single()
        val page = account.perks2LoggedInFragment.requireView()
        val joinNow = page.findViewById<View>(R.id.perksCreditWidgetJoinNowButton)
        val earnOrSpend = page.findViewById<View>(R.id.perksCreditWidgetEarnOrSpendButton)
        // Waits for the widget to settle into its non-member form, with the earn-or-spend button
        // gone, before checking.
        idleUntil { earnOrSpend.visibility == View.GONE }
        assertEquals(View.GONE, earnOrSpend.visibility)
        assertEquals("Hi Sam", page.findViewById<TextView>(R.id.perksCreditHeaderGreeting).text.toString())
        assertTrue(joinNow.isShown)

        joinNow.performClick()
        idle()
        assertEquals(co.uk.peldemex.screen.joinLoyalty.JoinLoyaltyActivity::class.java.name, shadowOf(root).nextStartedActivity.component!!.className)
    }

    @Test
    fun `Allow on the tracking prompt is recorded, earn or spend opens Earn & spend, the app-settings row App settings`() {
        signIn("alex.morgan@example.com", "Passw0rd!")
        val first = openAccountTab()
        // The first signed-in visit shows the personalised offers prompt; getLatestAlertDialog
        // gives the most recent one.
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Personalised offers", shadowOf(prompt).title.toString())
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Allow is stored in the opt-in store as OPTED_IN.
        assertEquals(app.idfa.OptInStatus.OPTED_IN, ComponentProvider.from(first).optInStore.getOptInStatus())

        val root = openAccountTab() // the next visit, the prompt answered, shows the app-settings row
        val page = root.supportFragmentManager.fragments.filterIsInstance<AccountFragment>().single().perks2LoggedInFragment.requireView()
        val earnOrSpend = page.findViewById<View>(R.id.perksCreditWidgetEarnOrSpendButton)
        val settings = page.findViewById<View>(R.id.perksAppSettingsTab)
        // Both entries must be visible before either is tapped or the screenshot is taken.
        idleUntil { earnOrSpend.isShown && settings.isShown }
        root.screenshot("16-account-tab")
        earnOrSpend.performClick()
        assertEquals(co.uk.peldemex.screen.earnAndSpend.EarnAndSpendActivity::class.java.name, root.nextScreen()!!.component!!.className)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) // taps closer together count as one
        settings.performClick()
        val opened = root.nextScreen()!!
        assertEquals(co.uk.peldemex.screen.appSettings.AppSettingsActivity::class.java.name, opened.component!!.className)
        // Built only so that its screenshot can be taken.
        Robolectric.buildActivity(co.uk.peldemex.screen.appSettings.AppSettingsActivity::class.java, opened).setup().get().screenshot("16-app-settings")
    }
}
