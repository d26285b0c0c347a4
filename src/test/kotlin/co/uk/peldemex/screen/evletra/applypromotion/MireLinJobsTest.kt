/*
 * Drives the promotion-link flow under Robolectric against a local backend that runs once for the
 * whole class. Each test opens plan-and-buy from a search link whose pc parameter carries a
 * promotion code. It then follows what the root screen starts next. The PIN screen is built from
 * that exact intent, given a PIN and submitted, and its result is handed back to the root by hand
 * through receiveResult. The helpers walk fragment managers and view trees to find dialogs and the
 * texts they show, and awaitMain polls the main looper until each one finds something.
 */
package co.uk.peldemex.screen.evletra.applypromotion

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import backend.BackendServer
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitMain
import co.uk.peldemex.screen.home.PlanAndBuySteps.openPlanAndBuy
import co.uk.peldemex.screen.home.RootActivity
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import uk.co.icectoc.customer.R

/** Applying a promotion that needs a PIN, from a search link that carries its code. */
@RunWith(RobolectricTestRunner::class)
class MireLinJobsTest {

    /**
     * Runs once around the class: the backend starts before the first test and its base URL is set
     * as the app.backend.url system property, before any test builds a screen.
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
     * Collects dialog fragments at every depth: this manager's own first, then, recursively, those
     * in each fragment's child manager, so a dialog shown from a nested fragment is found too.
     */
    private fun FragmentManager.allDialogs(): List<DialogFragment> =
        fragments.filterIsInstance<DialogFragment>() + fragments.flatMap { it.childFragmentManager.allDialogs() }

    /**
     * Flattens a view tree, depth first in child order, into the text of each TextView. EditTexts
     * and Buttons are TextViews, so their texts are included, and other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The next screen [root] started; Robolectric lists the start of the root screen itself (by the
     * link's LaunchActivity) among the started-for-result screens too, so that one is passed over.
     */
    private fun nextStartedByRoot(root: RootActivity) =
        shadowOf(root).nextStartedActivityForResult?.takeIf { it.intent.component?.className != RootActivity::class.java.name }

    @Test
    fun `a promotion link asks for the PIN and the right PIN applies the promotion`() {
        val root = openPlanAndBuy("https://example.com/mobile/search?pc=FRIENDS25")
        // The poll consumes one queued start per call. When the head of the queue is the root's
        // own start, that entry is used up and null comes back, so the next poll reaches the PIN
        // screen's start.
        val pinIntent = awaitMain { nextStartedByRoot(root) }
        assertEquals(MireLinEntryActivity::class.java.name, pinIntent?.intent?.component?.className)

        // Built from the intent the root started, so the PIN screen gets whatever extras the root
        // passed.
        val pinScreen = Robolectric.buildActivity(MireLinEntryActivity::class.java, pinIntent!!.intent).setup().get()
        pinScreen.findViewById<EditText>(R.id.pinEntryEditText).setText("2468")
        // Lets a second of main-looper time pass, so the submit tap does not follow the text entry
        // too closely to count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        pinScreen.findViewById<View>(R.id.submitButton).performClick()
        // takeIf yields null while the screen is still open, so awaitMain keeps polling until
        // finish() has run; the result code read then is the one the screen finished with.
        val result = awaitMain { shadowOf(pinScreen).resultCode.takeIf { pinScreen.isFinishing } }
        assertEquals("the PIN was not accepted", 0x01, result)

        // Delivers the PIN screen's result to the root as onActivityResult would, with no data
        // intent; the next lines wait for the root's reaction to it.
        shadowOf(root).receiveResult(pinIntent.intent, result!!, null)
        // Found by its tag among dialogs at any nesting depth.
        val applied = awaitMain { root.supportFragmentManager.allDialogs().firstOrNull { it.tag == "PromotionAppliedPopupDialog" } }
        assertNotNull("no promotion-applied message", applied)
        val messages = applied!!.requireView().findViewById<RecyclerView>(R.id.messageList)
        // The list has not been laid out in the test. An unspecified measure followed by a 1080 by
        // 2000 layout makes the RecyclerView bind its rows before their texts are read.
        messages.measure(0, 0); messages.layout(0, 0, 1080, 2000)
        assertTrue(texts(messages).contains("Friends and family 25% off applied"))
    }

    /** The texts of the dialogs on screen once one of them shows [text]. */
    private fun dialogShowing(text: String): List<String>? = awaitMain {
        // Looks at every dialog Robolectric has seen shown, through the texts of its window's
        // whole view tree. `text in it` matches a whole string exactly, not a substring, and
        // awaitMain retries until some dialog matches.
        ShadowDialog.getShownDialogs().map { texts(it.window!!.decorView) }.firstOrNull { text in it }
    }

    @Test
    fun `an expired promotion's link is refused with its reason and asks for no PIN`() {
        val root = openPlanAndBuy("https://example.com/mobile/search?pc=WINTER10")
        val shown = dialogShowing("Promotion expired")
        assertNotNull("no expired-promotion message", shown)
        assertTrue(shown!!.contains("This promotion code isn't valid."))
        // Only a started PIN screen fails this check; any other start, or none, passes.
        assertNull("a PIN screen opened", shadowOf(root).nextStartedActivityForResult?.takeIf { it.intent.component?.className == MireLinEntryActivity::class.java.name })
    }

    @Test
    fun `a wrong PIN is refused and the PIN screen stays open for another try`() {
        val root = openPlanAndBuy("https://example.com/mobile/search?pc=FRIENDS25")
        // error turns a missing start into a failure with a message, instead of a null pointer
        // further on.
        val pinIntent = awaitMain { nextStartedByRoot(root) } ?: error("no PIN screen")
        val pinScreen = Robolectric.buildActivity(MireLinEntryActivity::class.java, pinIntent.intent).setup().get()
        pinScreen.findViewById<EditText>(R.id.pinEntryEditText).setText("1111")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        pinScreen.findViewById<View>(R.id.submitButton).performClick()
        assertNotNull("no invalid-PIN message", dialogShowing("Invalid PIN"))
        // Still not finishing after the refusal means the screen stayed open for another try.
        assertFalse("the PIN screen closed", pinScreen.isFinishing)
    }
}
