package co.uk.peldemex.screen.evletra

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.util.AppUtils
import org.robolectric.Robolectric
import uk.co.icectoc.customer.R
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.session2.AuthSessionGateway
import app.util.ComponentProvider
import co.uk.peldemex.LnerApplication
import app.booking.ui.Result
import app.booking.FlexingFareValidator
import app.booking.ReviewStore
import core.model.review.JourneyReview
import core.model.sytero.SyteRoResponse
import core.repository.syteRo.SyteRoRepository
import co.uk.peldemex.onMain
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** Shared steps of the checkout and my-tickets job tests: signing in and letting the app's work finish. */
object CheckoutTestKit {
    const val EMAIL = "alex.morgan@example.com"
    const val PASSWORD = "Passw0rd!"

    val app: LnerApplication get() = RuntimeEnvironment.getApplication() as LnerApplication

    /** Signs in through the graph's own session manager, as the sign-in screen does. */
    fun signIn() {
        val component = ComponentProvider.from(app)
        val sessions = graphService<AuthSessionGateway>("sessionManager")
        val result = onMain { sessions.emailLogin(EMAIL, PASSWORD, null, true) }
        assertTrue("sign-in failed: $result", result is Result.Success)
        assertTrue(component.isLoggedIn())
    }

    /** The device's system WebView, as a phone has it installed (Robolectric reports none). */
    fun installWebView() {
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply {
            packageName = "com.google.android.webview"
            versionName = "131.0.6778.39"
        })
    }

    /** One of the graph's shared services, by its field name. */
    @Suppress("UNCHECKED_CAST")
    fun <T> graphService(name: String): T {
        val component = ComponentProvider.from(app)
        val field = (component as Any).javaClass.getDeclaredField("$name\$delegate").apply { isAccessible = true }
        return (field.get(component) as Lazy<*>).value as T
    }

    /**
     * Searches tomorrow's trains (or the next day's with trains) from `origin` to `destination`, picks the first train's first ticket
     * (as the train list and ticket selection do) and makes the reservation the review shows.
     * With `returnAt` (e.g. "17:00") it is a return, coming back on the first train after that time.
     */
    fun reserve(origin: String = "KGX", destination: String = "YRK", returnAt: String? = null, adults: Int = 1, children: Int = 0): JourneyReview {
        val day = co.uk.peldemex.screen.home.PlanAndBuySteps.travelDay(1)
        val query = "?originStation=$origin&destinationStation=$destination&outboundDateTime=${day}T09:00:00" +
            (returnAt?.let { "&inboundDateTime=${day}T$it:00&journeyType=return" } ?: "&journeyType=single") + "&numberOfAdults=$adults&numberOfChildren=$children"
        val search = onMain { graphService<SyteRoRepository>("syteRoRepository").fetchFaresWithQueryString(query) }
        val fares = (search as Result.Success<SyteRoResponse>).data
        val journey = fares.outboundJourneys.first { it.tickets.isNotEmpty() }
        val selection = ComponentProvider.from(app).getPaymentSession()
        selection.setSyteRoResponse(fares)
        selection.setFormattedTime(journey.id)
        selection.setSubtitle(journey.tickets.first().id)
        val back = returnAt?.let { fares.inboundJourneys!!.first { it.tickets.isNotEmpty() } }
        back?.let { selection.showErrorMessage(it.id); selection.setStatusText(it.tickets.first().id) }
        val helper = graphService<FlexingFareValidator>("reservationHelper")
        var made: JourneyReview? = null
        val store = object : ReviewStore {
            override suspend fun persistReview(review: JourneyReview) {
                helper.bindReview(review, null)
                made = review
            }
            override fun addReviewListener(listener: Result.Failure<JourneyReview>) = error("reservation failed: $listener")
        }
        onMain { helper.fetchFlexingFare(store, journey.tickets.first().id, journey, back?.tickets?.first()?.id, back, null, false) }
        return made!!
    }

    /** The activity `activity` started next, once the app's work has run. */
    fun nextStarted(activity: Activity): Intent? {
        var next: Intent? = null
        idleUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next
    }

    /** Animations off, as in the device's developer settings; screens then move on at once. */
    fun animationsOff() {
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    /**
     * Pays for the reserved journey with a new card as the customer does: "use a new card" on the
     * payment screen, the billing address form, then the payment provider's page. Returns the
     * Intent that opens that page.
     */
    fun startCardPayment(): Intent {
        installWebView()
        val payment = Robolectric.buildActivity(TicketPaymentActivity::class.java, Intent(app, TicketPaymentActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        payment.findViewById<View>(R.id.useNewCardMenuItem).performClick()
        val form = Robolectric.buildActivity(BillingAddressEntryActivity::class.java, nextStarted(payment)!!).setup().get()
        form.findViewById<EditText>(R.id.firstNameEditText).setText("Alex")
        form.findViewById<EditText>(R.id.surnameEditText).setText("Morgan")
        form.findViewById<EditText>(R.id.addressOneEditText).setText("12 Micklegate")
        form.findViewById<EditText>(R.id.townCityEditText).setText("York")
        form.findViewById<EditText>(R.id.postcodeEditText).setText("YO1 6JH")
        form.findViewById<View>(R.id.billingAddressContinueButton).performClick()
        return nextStarted(form)!!
    }

    /**
     * The payment page reports the payment done (its JavaScript hands the app the poll token) and
     * the app opens payment processing; returns the processing screen.
     */
    fun finishCardPayment(page: Intent): PaymentProcessingActivity {
        animationsOff()
        ComponentProvider.from(app).paymentDependencies().setPaymentReference(page.getStringExtra("WebViewActivity:extraAuthToken")!!)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AppUtils.startPaymentProcessing(host)
        return Robolectric.buildActivity(PaymentProcessingActivity::class.java, nextStarted(host)!!).setup().get()
    }

    /** Books the reserved journey with a paid card payment; returns the Intent that opens the confirmation. */
    fun payAndConfirm(): Intent {
        val page = startCardPayment()
        backend.BackendServer.state!!.paymentsPaid = true
        return nextStarted(finishCardPayment(page))!!
    }

    /** Scrolls the screen's ScrollView so that [view] is at its top, as the customer scrolls down to it. */
    fun scrollTo(view: View) {
        var parent = view.parent
        while (parent !is android.widget.ScrollView) parent = parent.parent
        val scroll = parent as android.widget.ScrollView
        val at = android.graphics.Rect().also { view.getDrawingRect(it); scroll.offsetDescendantRectToMyCoords(view, it) }
        scroll.scrollTo(0, at.top)
    }

    /** Runs the main looper until `done` holds, letting IO coroutines and the backend answer. */
    fun idleUntil(timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }
}
