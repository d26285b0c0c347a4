package co.uk.peldemex.screen.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.fragment.base.ProviderHolder
import app.storage.StorageProvider
import co.uk.peldemex.screen.evletra.MisaTraActivity
import co.uk.peldemex.screen.launch.LaunchActivity
import java.time.Duration
import java.time.LocalDate
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** The steps a user takes through Plan & buy, shared by the job tests of the search and ticket screens. */
object PlanAndBuySteps {

    /** A day with trains, [daysAhead] or more days from today (the timetable runs none on 25 and 26 December). */
    fun travelDay(daysAhead: Long = 2): LocalDate = generateSequence(LocalDate.now().plusDays(daysAhead)) { it.plusDays(1) }
        .first { !(it.monthValue == 12 && it.dayOfMonth in 25..26) }

    /** A `/mobile/search` link for one adult from [origin] to [destination] leaving after [hour]:30 (07:30) on [day]. */
    fun searchLink(origin: String = "KGX", destination: String = "EDB", day: LocalDate = travelDay(), extra: String = "", hour: Int = 7) =
        "https://example.com/mobile/search?ocrs=$origin&dcrs=$destination" +
            "&outy=${day.year}&outm=${day.monthValue}&outd=${day.dayOfMonth}&outh=$hour&outmi=30&nad=1&nch=0$extra"

    /** Lets the main looper and the app's IO work run until [done] gives a value (or 30 s pass). */
    fun <T> awaitMain(done: () -> T?): T? {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** The next screen [activity] started, once the app has started one. */
    fun awaitStarted(activity: Activity): Intent? = awaitMain { shadowOf(activity).nextStartedActivity }

    /**
     * Records the signed-out launch loyalty promotion as shown, as the app does once it has shown it:
     * a start off the home tab opens it over the app (restarting the tap debounce) otherwise.
     */
    fun promotionShown() {
        val graph = (RuntimeEnvironment.getApplication() as ProviderHolder).getProvider()
        val storage = graph.javaClass.getDeclaredField("storageProvider").apply { isAccessible = true }.get(graph) as StorageProvider
        storage.saveString("hasShownLoyaltyPromoScreen", "true")
    }

    /** Opens [link] as the system would (LaunchActivity) and then the Plan & buy tab it routes to. */
    fun openPlanAndBuy(link: String): RootActivity {
        promotionShown()
        // LaunchActivity finishes in onCreate after routing the link, so Android runs no onStart.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get()
        val rootIntent = shadowOf(launch).nextStartedActivity
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")
        return Robolectric.buildActivity(RootActivity::class.java, rootIntent).setup().get().also(::offersShown)
    }

    /** Waits until the home tab has shown its offers, so that their loading doesn't run on into the next test. */
    fun offersShown(root: RootActivity) {
        co.uk.peldemex.idleUntil { root.findViewById<View>(R.id.offerCard2).findViewById<android.widget.TextView>(R.id.promoCardTitle).text.isNotEmpty() }
    }

    /** Lays [list] out on a tall screen and gives the views of its rows that hold [id]. */
    fun rowsWith(list: RecyclerView, id: Int): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View?>(id) != null }
    }

    /** Searches, opens the train list and picks its first train; gives the ticket-type screen's intent. */
    fun pickFirstTrain(link: String = searchLink()): Intent = pickFirstTrainOf(searchForTrains(link))

    /** Opens the train list [trainListIntent] starts and picks its first train; gives the next screen's intent. */
    fun pickFirstTrainOf(trainListIntent: Intent): Intent {
        val trainList = Robolectric.buildActivity(MisaTraActivity::class.java, trainListIntent).setup().get()
        val list = trainList.findViewById<RecyclerView>(R.id.journeyOptionsTable)
        val first = awaitMain { rowsWith(list, R.id.journeyDepartureTime).firstOrNull() } ?: error("no trains listed")
        // The row's tap listeners are attached in a task posted when it binds.
        shadowOf(Looper.getMainLooper()).idle()
        // A user's pause before the tap: taps that follow each other too fast are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        first.findViewById<View>(R.id.topCell).performClick()
        return awaitStarted(trainList) ?: error("picking a train opened nothing")
    }

    /** Searches by [link] and returns the intent of the train list the form opens. */
    fun searchForTrains(link: String = searchLink()): Intent =
        awaitStarted(openPlanAndBuy(link)) ?: error("the search opened no train list")
}
