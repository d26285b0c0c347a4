/*
 * Robolectric tests cover the loyalty screens: joining, the earn-and-spend modal, the loyalty
 * promotion, a member's treat with a code to copy, and entering a competition from its link. All
 * tests share one BackendServer started for the class. Because some tests read or change its
 * accounts and competition entries, a test sets or clears the state it relies on. A screen is
 * reached from a bare host activity, from home() (which launches the app as the launcher does and
 * waits for the CMS data), or from followCompetitionLink(). After that, follow checks and builds
 * whichever activity the previous screen started. Text is awaited with idleUntil before it is
 * asserted.
 */
package co.uk.peldemex.screen.joinLoyalty

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import app.ui.helpers.NavigationHelpers
import backend.BackendServer
import co.uk.peldemex.idleUntil
import co.uk.peldemex.screenshot
import co.uk.peldemex.signIn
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

/** Join loyalty, earn and spend, competition, treat, loyalty promotion. */
@RunWith(RobolectricTestRunner::class)
class LoyaltyJobsTest {

    /**
     * One server serves every test in the class, so state such as loyalty status and competition
     * entries carries from one test to the next.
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
     * A plain Activity, only used as the context from which NavigationHelpers starts a screen.
     */
    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Takes the next intent started by from, asserts that it targets A, and builds A from it. It
     * then idles the main looper once so that work A posted during setup has run before the caller
     * reads its views.
     */
    private inline fun <reified A : Activity> follow(from: Activity): A {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun `joining loyalty shows the offer and opts the customer in`() {
        signIn("sam.taylor@example.com", "Trains4All")
        val from = host()
        with(NavigationHelpers) { from.openJoinLoyalty() }
        val join = follow<JoinLoyaltyActivity>(from)
        val title = join.findViewById<TextView>(R.id.joinLoyaltyTitle)
        idleUntil { title.text.isNotEmpty() }
        assertEquals("Join Orbitrail Perks", title.text.toString())
        join.screenshot("join_loyalty")
        // getGlobalVisibleRect returns false when no part of the button falls inside the window,
        // so this checks the button can be seen without scrolling.
        assertTrue("the join button is off the screen", join.findViewById<android.view.View>(R.id.joinLoyaltyButton).getGlobalVisibleRect(android.graphics.Rect()))

        join.findViewById<android.view.View>(R.id.joinLoyaltyButton).performClick()
        // The account is read from the server state before clicking, so the assertion below sees
        // the status the join request set on it.
        val member = BackendServer.state!!.accountByEmail("sam.taylor@example.com")!!
        // Each poll advances the looper by 200 ms so delayed work runs too. The screen finishing
        // marks the end of the join flow.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); join.isFinishing } // confirmed, then closed
        assertEquals("OPTED_IN", member.loyaltyStatus)

        // The new member's balance on the account tab: the joining credit, counted once.
        val root = home() as co.uk.peldemex.screen.home.RootActivity
        root.findViewById<android.view.View>(R.id.navigationAccount).performClick()
        // single() fails if the account tab's fragment is not there, or is there more than once.
        val account = root.supportFragmentManager.fragments.filterIsInstance<co.uk.peldemex.screen.home.AccountFragment>().single()
        val credit = account.perks2LoggedInFragment.requireView().findViewById<TextView>(R.id.creditEarned)
        idleUntil { credit.isShown && credit.text.isNotEmpty() }
        // "5.00" is the joining credit once. A doubled credit would fail this check.
        assertEquals("5.00", credit.text.toString())
        root.screenshot("17-3-new-member-balance")
    }

    /** The app as the customer has it running: started on the home tab (which loads the CMS data). */
    private fun home(): Activity {
        // A MAIN/LAUNCHER intent goes to LaunchActivity, and RootActivity is then built from the
        // intent LaunchActivity started.
        val launcher = android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_LAUNCHER)
        val launch = Robolectric.buildActivity(co.uk.peldemex.screen.launch.LaunchActivity::class.java, launcher).setup().get()
        val root = Robolectric.buildActivity(co.uk.peldemex.screen.home.RootActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        // The CMS static data is read from the app's object graph by name, and the wait ends once
        // it is cached.
        co.uk.peldemex.idleUntil { co.uk.peldemex.appGraph<app.cmsdata.CmsStaticDataCache>("cmsStaticDataCache").getCachedStaticData() != null }
        return root
    }

    @Test
    fun `earn and spend shows the CMS rules, with unused bullets hidden`() {
        val from = home()
        // As AccountFragment opens it.
        from.startActivity(android.content.Intent(from, co.uk.peldemex.screen.earnAndSpend.EarnAndSpendActivity::class.java))
        val modal = follow<co.uk.peldemex.screen.earnAndSpend.EarnAndSpendActivity>(from)

        assertEquals("Earn and spend Perks credit", modal.findViewById<TextView>(R.id.earnAndSpendHeader).text.toString())
        assertEquals("Book in the app or on our website", modal.findViewById<TextView>(R.id.secondEarnMessage).text.toString())
        // The CMS rules give no third earn message, so its container has to be GONE rather than
        // left empty.
        assertEquals(android.view.View.GONE, modal.findViewById<android.view.View>(R.id.thirdEarnMessageContainer).visibility)
        assertEquals("OK, got it", modal.findViewById<TextView>(R.id.buyTicketButton).text.toString())
        modal.screenshot("earn_and_spend")
    }

    @Test
    fun `the loyalty promotion shows its CMS texts and its sign-in button opens sign-in`() {
        val from = home()
        app.util.AppUtils.startLoyaltyPromotion(from)
        val promo = follow<co.uk.peldemex.screen.loyaltyPromotion.LoyaltyPromotionActivity>(from)
        val title = promo.findViewById<TextView>(R.id.loyaltyPromoTitle)
        idleUntil { title.text.isNotEmpty() }
        assertEquals("Orbitrail Perks", title.text.toString())
        assertEquals("Earn credit every time you travel with us", promo.findViewById<TextView>(R.id.loyaltyPromoSubtitle).text.toString())

        assertEquals("Create an account", promo.findViewById<TextView>(R.id.createAccountButton).text.toString())
        // Here idleUntil's Boolean result is asserted, so the test fails if no image drawable
        // arrives before it gives up.
        assertTrue("no promotion picture", idleUntil { promo.findViewById<android.widget.ImageView>(R.id.backgroundImage).drawable != null })
        promo.screenshot("loyalty_promotion")
        assertTrue("the sign-in button is off the screen", promo.findViewById<android.view.View>(R.id.signInButton).getGlobalVisibleRect(android.graphics.Rect()))
        promo.findViewById<android.view.View>(R.id.signInButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(promo).nextStartedActivity.component!!.className
        // Either sign-in activity counts, so the check holds whichever login screen the app
        // starts.
        assert(next.endsWith("LoginPopupActivity") || next.endsWith("SsoLoginActivity")) { next }
    }

    @Test
    fun `a member opens the coffee treat from the home perks and copies its code`() {
        signIn("alex.morgan@example.com", "Passw0rd!")
        val root = home()
        val perks = root.findViewById<android.view.ViewGroup>(R.id.perksContainer)
        idleUntil { perks.isShown && perks.childCount > 0 }
        // Picks the one card whose title is the coffee treat. single() fails if none or several
        // match.
        val coffee = (0 until perks.childCount).map { perks.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.perksCardTitle).text.toString() == "A coffee on us" }
        coffee.performClick()
        // The click's navigation is posted, so the looper is idled before follow reads the started
        // intent.
        shadowOf(Looper.getMainLooper()).idle()
        val treat = follow<co.uk.peldemex.screen.zenneBex.ZenneBexActivity>(root)
        assertEquals("COFFEE-4821", treat.findViewById<TextView>(R.id.offerPromoCode).text.toString())
        assertEquals("Copy code", treat.findViewById<TextView>(R.id.offerPromoCodeCopyButton).text.toString())
        treat.screenshot("treat")

        // After Copy code, both the clipboard's first item and the "copied" label are checked.
        treat.findViewById<android.view.View>(R.id.offerPromoCodeCopyButton).performClick()
        val clipboard = treat.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("COFFEE-4821", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(android.view.View.VISIBLE, treat.findViewById<android.view.View>(R.id.offerPromoCodeCopied).visibility)
    }

    /** The app opened by the competition's link, with the tracking prompt answered (the link is followed after it). */
    private fun followCompetitionLink(): Activity {
        val link = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://www.train-operator.example/mobile/perks/competition"))
        // Only create() is called, as in the deep-link tests, and follow takes the RootActivity it
        // started.
        val launch = Robolectric.buildActivity(co.uk.peldemex.screen.launch.LaunchActivity::class.java, link).create().get()
        val root = follow<co.uk.peldemex.screen.home.RootActivity>(launch)
        // Answers the latest alert, the tracking prompt, with its negative button. The competition
        // link is followed only after that.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        return root
    }

    @Test
    fun `a member enters the competition from its link`() {
        signIn("alex.morgan@example.com", "Passw0rd!")
        val root = followCompetitionLink()
        var opened: android.content.Intent? = null // the first screen started (the permission request has none)
        // Drains every started intent on each poll and keeps the first one with a component. This
        // skips the permission request, which has none.
        idleUntil { opened = generateSequence { shadowOf(root).nextStartedActivity }.firstOrNull { it.component != null }; opened != null }
        assertEquals(co.uk.peldemex.screen.competition.CompetitionActivity::class.java.name, opened!!.component!!.className)
        val competition = Robolectric.buildActivity(co.uk.peldemex.screen.competition.CompetitionActivity::class.java, opened).setup().get()
        val title = competition.findViewById<TextView>(R.id.competitionTitle)
        idleUntil { title.text.isNotEmpty() }
        assertEquals("Win a year of First Class travel", title.text.toString())
        assertEquals("Close", competition.findViewById<TextView>(R.id.closingButton).text.toString())
        competition.screenshot("competition")
        assertTrue("the enter button is off the screen", competition.findViewById<android.view.View>(R.id.competitionButton).getGlobalVisibleRect(android.graphics.Rect()))

        competition.findViewById<android.view.View>(R.id.competitionButton).performClick()
        idleUntil { competition.isFinishing } // after "You've entered", the screen closes
        // The set has to hold exactly this member's entry. This relies on the other competition
        // test clearing what it added.
        assertEquals(setOf("100001|COMP-SUMMER"), BackendServer.state!!.competitionEntries)
    }

    @Test
    fun `a member who has already entered the competition is told the entry failed`() {
        signIn("alex.morgan@example.com", "Passw0rd!")
        // Records an entry for this member before the click, so the server treats the new entry as
        // a repeat.
        BackendServer.state!!.competitionEntries += "100001|COMP-SUMMER"
        val from = host()
        with(NavigationHelpers) { from.openCompetition() }
        val competition = follow<co.uk.peldemex.screen.competition.CompetitionActivity>(from)
        val title = competition.findViewById<TextView>(R.id.competitionTitle)
        idleUntil { title.text.isNotEmpty() }

        competition.findViewById<android.view.View>(R.id.competitionButton).performClick()
        // A lambda, so each call reads the dialogs currently shown instead of a list taken once.
        val alerts = { org.robolectric.shadows.ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>() }
        idleUntil { alerts().isNotEmpty() }
        val alert = alerts().single()
        assertEquals("Failed to enter, please try again", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(false, competition.isFinishing)
        // Clears the entry added above so the link test, which expects exactly one entry, starts
        // from an empty set.
        BackendServer.state!!.competitionEntries.clear()
    }

    @Test
    fun `a non-member following the competition link is told it is for members`() {
        BackendServer.state!!.accountByEmail("sam.taylor@example.com")!!.loyaltyStatus = "NOT_OPTED_IN" // as before joining in another test
        signIn("sam.taylor@example.com", "Trains4All")
        followCompetitionLink()
        // Both the non-member and the signed-out cases end in one AlertDialog, whose title is read
        // from appcompat's alertTitle view.
        val alerts = { org.robolectric.shadows.ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>() }
        idleUntil { alerts().isNotEmpty() }
        assertEquals("You must be a member of Orbitrail Perks to enter a competition", alerts().single().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }

    @Test
    fun `a signed-out customer following the competition link is asked to log in`() {
        followCompetitionLink()
        val alerts = { org.robolectric.shadows.ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>() }
        idleUntil { alerts().isNotEmpty() }
        assertEquals("You must log in to enter a competition", alerts().single().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }
}
