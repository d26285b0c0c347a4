/*
 * Shows a list of charities for donating cashback credit and passes the user's choice to a
 * presenter. DonationBasePresenter is taken from the component and attached in onCreate, and
 * detached in onDestroy. In between, the presenter drives the screen through the DonationView
 * methods. These toggle the list-loading overlay, fill the RecyclerView, and move the donate
 * button between disabled, loading, enabled and confirmed states. Leaving with back reports the
 * selected charity, or null, to the presenter before the activity finishes.
 */
package co.uk.peldemex.screen.evletra.donation

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.base.BaseActivity
import app.donation.charity.CharityAdapter
import app.donation.charity.CharityDonationClickListener
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.view.CustomProgressView
import core.model.Charity
import app.donation.DonationBasePresenter
import app.donation.DonationView
import app.home.ui.ClearImageRunnable
import uk.co.icectoc.customer.R
import app.util.PriceFormatter
import app.util.componentOf
import util.markHeadings

class CharityDonationActivity : BaseActivity(), DonationView {

    /** To trigger Submit button enable/disable state */
    internal var adapter: CharityAdapter? = null
    lateinit var presenter: DonationBasePresenter

    override fun showCashbackAmount(amount: Int) {
        findViewById<TextView>(R.id.donateIntroText).text = getString(R.string.charity_donation_intro_text, PriceFormatter.format(amount, false))
    }

    override fun showCharitiesError() {
        // Only the button is disabled here; the list and any loading overlay are left as they are.
        findViewById<CustomSubmitButton>(R.id.donateButton).apply {
            isEnabled = false
        }
    }

    override fun showCharitiesProgress() {
        setLoadingVisible(true)
    }

    override fun showDonateSuccess() {
        findViewById<CustomSubmitButton>(R.id.donateButton).setConfirmedState("Credit donated. Thank you!")
        val handler = Handler(Looper.getMainLooper())
        // Posted to the main looper, so ClearImageRunnable runs on the UI thread 1000 ms after the
        // confirmed label is set.
        handler.postDelayed(ClearImageRunnable(this, 10), 1000)
    }

    override fun showCharities(charities: List<Charity>) {
        findViewById<RecyclerView>(R.id.charitiesRecyclerView).layoutManager = LinearLayoutManager(this)
        // A new adapter replaces any earlier one, so onBackPressed reads the selection from the
        // latest list. The callback sets the donate button's enabled state to whatever the adapter
        // reports.
        adapter = CharityAdapter(charities) { isSubmitButtonEnabled ->
            findViewById<CustomSubmitButton>(R.id.donateButton).isEnabled = isSubmitButtonEnabled
        }
        findViewById<RecyclerView>(R.id.charitiesRecyclerView).adapter = adapter
    }

    override fun showDonateProgress() {
        // The button stays disabled for the whole request and is re-enabled only by
        // hideDonateProgress.
        findViewById<CustomSubmitButton>(R.id.donateButton).apply {
            isEnabled = false
            setLoading(true)
        }
    }

    override fun hideDonateProgress() {
        findViewById<CustomSubmitButton>(R.id.donateButton).apply {
            isEnabled = true
            setLoading(false)
        }
    }

    override fun hideCharitiesProgress() {
        setLoadingVisible(false)
    }

    override fun onBackPressed() {
        adapter?.let {
            // Example: selectedPosition 2 sends charities[2], and a selection equal to noSelection
            // sends null. If showCharities never ran, adapter is null and the presenter is not
            // told before the screen closes.
            presenter.cancelCharityDonation(if (it.selectedPosition != it.noSelection) it.charities[it.selectedPosition] else null)
        }

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charity_donation)
        setSupportActionBar(findViewById(R.id.toolbar))
        markHeadings(findViewById(R.id.toolbar))
        // presenter is lateinit, so it must be assigned here before onBackPressed or onDestroy
        // read it.
        presenter = componentOf(this).charityDonationPresenter()
        presenter.takeView(this)
        // Toolbar navigation and the donate button use the same listener type and are told apart
        // by the second argument, 0 or 1.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(CharityDonationClickListener(this, 0))
        findViewById<CustomSubmitButton>(R.id.donateButton).apply {
            setOnClickListener(CharityDonationClickListener(this@CharityDonationActivity, 1))
            // Starts disabled; only the adapter callback or hideDonateProgress enable it.
            isEnabled = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with takeView in onCreate.
        presenter.dropView()
    }

    /**
     * Shows or hides the semi-transparent overlay and the list progress bar together. GONE is used
     * rather than INVISIBLE, so hidden views take no layout space.
     */
    fun setLoadingVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<View>(R.id.loadingSemiTransparentOverlay).visibility = View.VISIBLE
            findViewById<CustomProgressView>(R.id.listLoadingProgressBar).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.loadingSemiTransparentOverlay).visibility = View.GONE
            findViewById<CustomProgressView>(R.id.listLoadingProgressBar).visibility = View.GONE
        }
    }
}
