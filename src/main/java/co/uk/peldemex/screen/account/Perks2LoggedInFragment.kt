/*
 * Account screen for a signed-in user, using the perks layout account_perks_2_logged_in. In
 * onViewCreated it attaches ten listeners to tabs, buttons and cards, each one an action bound to
 * this fragment added to the host activity's analyticsState. Its setters pass their arguments to
 * runnables chosen by a trailing number. Several setters share PerksUiUpdateRunnable and differ
 * only in that number, so the number, not the method name, decides what changes. presenter is
 * lateinit and must be assigned before it is read.
 */
package co.uk.peldemex.screen.account

import core.screen.account.AccountPresenter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fragment.base.BaseScreenFragment
import co.uk.peldemex.view.AccountCta
import co.uk.peldemex.view.ClickableTextView
import co.uk.peldemex.view.MenuItem
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import app.dispatch2.AccountCallbackInvoker
import app.dispatch2.CarouselCallbackInvoker
import app.dispatch2.DetailsCallbackInvoker
import app.dispatch2.HelpCallbackInvoker
import app.dispatch2.LoginCallbackInvoker
import app.dispatch2.PerksContextAction
import app.dispatch2.PerksSignOutAction
import app.dispatch2.ReserveCallbackInvoker
import app.dispatch2.RewardsCallbackInvoker
import app.dispatch2.SummaryCallbackInvoker
import app.home.ui.ContentRefreshable
import app.callbacks2.DispatchRunnable
import app.dispatch2.CreditGreetingAction
import app.dispatch2.CtaUpdateRunnable
import app.dispatch2.DeferredPerksAction
import app.dispatch2.PerksUiUpdateRunnable
import core.model.PromoCard
import tasks.ScrollOrVisibilityTask
import kotlin.reflect.KFunction
import uk.co.icectoc.customer.R

class Perks2LoggedInFragment : BaseScreenFragment(), ContentRefreshable {

    override var isTrackingEnabled = false
    /**
     * Obtained once, when the fragment object is constructed.
     */
    val firebaseAuth = FirebaseAuth.getInstance()
    /**
     * Reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: AccountPresenter

    override fun refreshContent() {
        hostActivity.runOnUiThread {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.account_perks_2_logged_in, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs the host activity's hideLoading3 whenever the fragment becomes visible again.
        if (!isHidden) {
            hostActivity.hideLoading3()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The receiver here is the host activity, hence this@Perks2LoggedInFragment when building
        // each action.
        hostActivity.run {

            val logoutButtonClickListener: View.OnClickListener =
                analyticsState + PerksSignOutAction(this@Perks2LoggedInFragment)
            // Local listener names and the action classes they wrap do not line up one to one, so
            // check the action class, not the variable name, before changing a binding.
            val earnOrSpend: View.OnClickListener =
                analyticsState + SummaryCallbackInvoker(this@Perks2LoggedInFragment)
            val joinNow: View.OnClickListener =
                analyticsState + HelpCallbackInvoker(this@Perks2LoggedInFragment)
            // pelraRexListener wraps LoginCallbackInvoker and joinNow wraps HelpCallbackInvoker,
            // while helpListener further down uses PerksContextAction.
            val pelraRexListener: View.OnClickListener =
                analyticsState + LoginCallbackInvoker(this@Perks2LoggedInFragment)
            val inbox: View.OnClickListener =
                analyticsState + RewardsCallbackInvoker(this@Perks2LoggedInFragment)
            val myAccount: View.OnClickListener =
                analyticsState + ReserveCallbackInvoker(this@Perks2LoggedInFragment)
            val myAppSettings: View.OnClickListener =
                analyticsState + AccountCallbackInvoker(this@Perks2LoggedInFragment)
            val myDetails: View.OnClickListener =
                analyticsState + DetailsCallbackInvoker(this@Perks2LoggedInFragment)
            val creditHistory: View.OnClickListener =
                analyticsState + CarouselCallbackInvoker(this@Perks2LoggedInFragment)
            val helpListener: View.OnClickListener =
                analyticsState + PerksContextAction(this@Perks2LoggedInFragment)

            // These lookups have no safe calls, so every id must be present in
            // account_perks_2_logged_in, or view creation throws a NullPointerException.
            view.findViewById<MenuItem>(R.id.perksAccountDetailsTab).setOnClickListener(myAccount)
            view.findViewById<MenuItem>(R.id.perksAppSettingsTab).setOnClickListener(myAppSettings)
            view.findViewById<MaterialButton>(R.id.logoutButton).setOnClickListener(logoutButtonClickListener)
            view.findViewById<ClickableTextView>(R.id.creditHistoryButton).setOnClickListener(creditHistory)
            view.findViewById<AccountCta>(R.id.pelraRexCta).setOnClickListener(pelraRexListener)
            view.findViewById<AccountCta>(R.id.inboxCta).setOnClickListener(inbox)

            view.findViewById<ClickableTextView>(R.id.perksCreditWidgetEarnOrSpendButton)
                .setOnClickListener(earnOrSpend)

            view.findViewById<ClickableTextView>(R.id.perksCreditWidgetJoinNowButton)
                .setOnClickListener(joinNow)

            view.findViewById<ClickableTextView>(R.id.perksHeaderViewAccountDetailsButton)
                .setOnClickListener(myDetails)

            view.findViewById<MaterialButton>(R.id.logoutButton).setOnClickListener(logoutButtonClickListener)

            view.findViewById<MenuItem>(R.id.helpTab).setOnClickListener(helpListener)
        }
    }

    /** Shows the credit in the credit widget (type 0; the greeting is type 1, from TaskRunnable 26). */
    fun setGreeting(title: String?) = CreditGreetingAction(title, this, 0).run()

    /**
     * Differs from updatePelraRexCta only in the final argument: 1 here and 0 there.
     */
    fun updateInboxCta(title: String, subtitle: String) = CtaUpdateRunnable(this, title, subtitle, 1).run()

    fun updatePelraRexCta(title: String, subtitle: String) = CtaUpdateRunnable(this, title, subtitle, 0).run()

    /**
     * LoggedInFragment uses the same task, passing 1 where this passes 2.
     */
    fun setContentVisibility(visibility: Int) = ScrollOrVisibilityTask(visibility, 2, this).run()

    /** Hides the inbox call to action. */
    fun showLoading() = PerksUiUpdateRunnable(this, 7).run()

    /** Shows the member credit view. */
    fun hideLoading() = PerksUiUpdateRunnable(this, 2).run()

    /** Hides the perks carousel. */
    fun showEmptyState() = PerksUiUpdateRunnable(this, 1).run()

    /** Hides the ticket import tab. */
    fun reload() = PerksUiUpdateRunnable(this, 5).run()

    /**
     * Only false does anything, running PerksUiUpdateRunnable with 0; passing true leaves the
     * screen as it is.
     */
    fun setShowWarning(show: Boolean) {
        if (!show) PerksUiUpdateRunnable(this, 0).run()
    }

    /**
     * data is an untyped list and onPromoClicked is a reflective function reference; both go to
     * DeferredPerksAction together with showWarning, and run() is called immediately.
     */
    fun setData(data: ArrayList<*>, onPromoClicked: KFunction<*>, showWarning: Boolean) =
        DeferredPerksAction(this, data, onPromoClicked, showWarning, 0).run()

    /**
     * onPostClick may be null; it is passed through with selector 6, where LoggedInFragment passes
     * 5.
     */
    fun createAndShowDialogFragment(promoCard: PromoCard, onPostClick: (() -> Unit)?) =
        DispatchRunnable(this, promoCard, onPostClick, 6).run()

    companion object {}

    /**
     * The flag is kept in isTrackingEnabled, which starts false.
     */
    override fun setLoading3(isLoading: Boolean) {
        isTrackingEnabled = isLoading
    }
}
