package co.uk.peldemex.screen.evletra

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import co.uk.peldemex.screen.evletra.CheckoutTestKit.idleUntil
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

/** Jobs 28 to 30: the billing address, choosing how to pay and paying, payment processing and its failure. */
@RunWith(RobolectricTestRunner::class)
class PaymentJobsTest {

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

    private fun nextStarted(activity: Activity): Intent? {
        var next: Intent? = null
        idleUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next
    }

    private fun open(type: Class<out Activity>) =
        Robolectric.buildActivity(type, Intent(CheckoutTestKit.app, type)).setup().get()

    @Test
    fun `a new card is paid for on the payment page after the billing address`() {
        CheckoutTestKit.installWebView()
        CheckoutTestKit.signIn()
        CheckoutTestKit.reserve()
        val payment = open(TicketPaymentActivity::class.java)
        idleUntil { false }
        // Google Pay's stand-in is not ready to pay, so its row stays hidden.
        assertEquals(View.GONE, payment.findViewById<View>(R.id.googlePayMenuItem).visibility)
        payment.findViewById<View>(R.id.useNewCardMenuItem).performClick()
        val billing = nextStarted(payment)!!
        assertEquals(BillingAddressEntryActivity::class.java.name, billing.component!!.className)

        val form = Robolectric.buildActivity(BillingAddressEntryActivity::class.java, billing).setup().get()
        form.findViewById<EditText>(R.id.firstNameEditText).setText("Alex")
        form.findViewById<EditText>(R.id.surnameEditText).setText("Morgan")
        form.findViewById<EditText>(R.id.addressOneEditText).setText("12 Micklegate")
        form.findViewById<EditText>(R.id.townCityEditText).setText("York")
        form.findViewById<EditText>(R.id.postcodeEditText).setText("YO1 6JH")
        form.findViewById<View>(R.id.billingAddressContinueButton).performClick()
        val page = nextStarted(form)
        val d = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        println("DIALOG: $d ${d?.findViewById<android.widget.TextView>(android.R.id.message)?.text} / ${d?.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)?.text}")
        println("ERR: " + listOf(R.id.firstName, R.id.surname).joinToString { (form.findViewById<View>(it) as? com.google.android.material.textfield.TextInputLayout)?.error.toString() })
        println("NEXT: $page ${page?.extras?.keySet()?.associateWith { page.extras?.get(it) }}")
        assertTrue(page.toString(), page!!.dataString.orEmpty().contains("/payments/page/") || page.extras.toString().contains("/payments/page/"))
    }

    @Test
    fun `an address search lists the backend's addresses`() {
        CheckoutTestKit.signIn()
        CheckoutTestKit.reserve()
        val form = open(BillingAddressEntryActivity::class.java)
        form.findViewById<EditText>(R.id.addressSearchEditText).setText("Micklegate")
        val list = form.findViewById<RecyclerView>(R.id.addressResultsList)
        idleUntil { list.adapter!!.itemCount > 0 }
        assertTrue(list.adapter!!.itemCount > 0)
    }
}
