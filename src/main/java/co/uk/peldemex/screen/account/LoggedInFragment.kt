/*
 * Account screen for a signed-in user. It inflates the account_logged_in layout, then in
 * onViewCreated attaches click listeners to its views. Each listener is built by adding an action
 * bound to this fragment to the host activity's analyticsState. The public setters pass their
 * argument to a runnable built with this fragment and a numeric selector, then run it at once.
 * presenter is lateinit and must be assigned before it is read.
 */
package co.uk.peldemex.screen.account

import core.screen.account.AccountPresenter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fragment.base.BaseScreenFragment
import co.uk.peldemex.view.AccountCta
import co.uk.peldemex.view.MenuItem
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import app.dispatch2.LoggedInCreateAccountAction as LoggedInAppSettingsAction
import app.dispatch2.LoggedInContextInitAction
import app.dispatch2.LoggedInInvokeAction
import app.dispatch2.LoggedInTermsAction as LoggedInLoyaltyAction
import app.dispatch2.LoggedInSignOutAction
import app.dispatch2.LoggedInStopAction as LoggedInTicketImportAction
import app.dispatch2.LoggedInSecondaryStopAction as LoggedInTicketImportCtaAction
import app.callbacks2.DispatchRunnable
import app.dispatch.TaskRunnable
import app.dispatch2.LoggedInRunnable
import core.model.PromoCard
import core.screen.account.LoyaltyAccountPageContent
import tasks.ScrollOrVisibilityTask
import uk.co.icectoc.customer.R

class LoggedInFragment : BaseScreenFragment() {

    override var isTrackingEnabled = false
    /**
     * Fetched from FirebaseAuth.getInstance() when the fragment object is constructed, not when
     * its view is created.
     */
    val firebaseAuth = FirebaseAuth.getInstance()
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: AccountPresenter


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.account_logged_in, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The check reads isHidden, which matches the hidden argument here, so the host's
        // hideLoading3 runs each time the fragment goes from hidden to shown.
        if (!isHidden) {
            hostActivity.hideLoading3()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside run the receiver is the host activity, which is why each action is given
        // this@LoggedInFragment rather than this.
        hostActivity.run {
            // Each listener is the result of analyticsState plus an action, typed as
            // View.OnClickListener, and all seven are rebuilt whenever the view is recreated.
            val signOutClickListener: View.OnClickListener = analyticsState + LoggedInSignOutAction(this@LoggedInFragment)
            val accountDetailsListener: View.OnClickListener = analyticsState + LoggedInInvokeAction(this@LoggedInFragment)
            val appSettingsListener: View.OnClickListener = analyticsState + LoggedInAppSettingsAction(this@LoggedInFragment)
            val loyaltyListener: View.OnClickListener = analyticsState + LoggedInLoyaltyAction(this@LoggedInFragment)
            val helpListener: View.OnClickListener = analyticsState + LoggedInContextInitAction(this@LoggedInFragment)
            val pelraRexListener: View.OnClickListener =
                analyticsState + LoggedInTicketImportAction(this@LoggedInFragment)
            val ticketCtaListener: View.OnClickListener =
                analyticsState + LoggedInTicketImportCtaAction(this@LoggedInFragment)



            // The safe calls mean that if the layout lacks one of these ids, that id gets no
            // listener instead of crashing.
            view.findViewById<MenuItem>(R.id.logoutTab)?.setOnClickListener(signOutClickListener)
            view.findViewById<MenuItem>(R.id.accountDetailsTab)?.setOnClickListener(accountDetailsListener)
            view.findViewById<MenuItem>(R.id.appSettingsTab)?.setOnClickListener(appSettingsListener)
            view.findViewById<MenuItem>(R.id.loyaltyAccountDetailsTab)?.setOnClickListener(loyaltyListener)
            view.findViewById<MenuItem>(R.id.helpTab)?.setOnClickListener(helpListener)
            // helpTab and helpButton share one listener, so both trigger the same action.
            view.findViewById<MaterialButton>(R.id.helpButton)?.setOnClickListener(helpListener)

            // The tab and the card use different actions, LoggedInTicketImportAction and
            // LoggedInTicketImportCtaAction.
            view.findViewById<MenuItem>(R.id.pelraRexTab)?.setOnClickListener(pelraRexListener)
            view.findViewById<AccountCta>(R.id.pelraRexCta)?.setOnClickListener(ticketCtaListener)

        }
    }

    /** Shows the user's name in the greeting. */
    fun setPointsError(name: String) = TaskRunnable(20, this, name).run()

    /**
     * Runs the same task as setPointsError, but a null name is ignored and the screen keeps what
     * it showed before.
     */
    fun setPointsBalance(name: String?) {
        if (name != null) TaskRunnable(20, this, name).run()
    }

    /**
     * Perks2LoggedInFragment uses the same task class, passing 2 where this passes 1.
     */
    fun setContentVisibility(visibility: Int) = ScrollOrVisibilityTask(visibility, 1, this).run()

    /** Hides the member message and the loyalty account section. */
    fun goToLoyaltyCardTab() = LoggedInRunnable(this, 1).run()

    /** Hides the join loyalty promo card. */
    fun showLoyaltyDetails() = LoggedInRunnable(this, 0).run()

    /**
     * Null content is ignored; otherwise TaskRunnable runs with selector 19, one below the name
     * setters' 20.
     */
    fun setContentAndShowLoyaltyForEmbeddedBarcode(content: LoyaltyAccountPageContent?) {
        if (content != null) TaskRunnable(19, this, content).run()
    }

    /**
     * onPostClick may be null and is passed through unchanged; Perks2LoggedInFragment calls the
     * same runnable with 6 instead of 5.
     */
    fun createAndShowDialogFragment(promoCard: PromoCard, onPostClick: (() -> Unit)?) =
        DispatchRunnable(this, promoCard, onPostClick, 5).run()

    companion object {}

    /**
     * The flag given here is stored in isTrackingEnabled, which starts false, so later reads of
     * that property report the last value set here.
     */
    override fun setLoading3(isLoading: Boolean) {
        isTrackingEnabled = isLoading
    }
}
