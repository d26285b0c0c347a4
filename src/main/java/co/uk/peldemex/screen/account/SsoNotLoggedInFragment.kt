/*
 * Shows the signed-out account screen: an email login button and a create-account link, each wired
 * through the host's click debouncer to an action, an optional extra text block, and an embedded
 * SsoFragment for the provider buttons. The child fragment is created along with this one and
 * added to ssoFragmentContainer, after receiving the entryPoint argument. setLoading3 stores the
 * flag that decides whether the screen is tracked.
 */
package co.uk.peldemex.screen.account

import app.dispatch2.SsoNotLoggedInClearSessionAction as SsoNotLoggedInPresenterSAction
import app.dispatch2.SsoNotLoggedInRefreshSessionAction as SsoNotLoggedInPresenterUAction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.fragment.base.BaseScreenFragment
import co.uk.peldemex.view.ClickableTextView
import com.google.android.material.button.MaterialButton
import core.screen.account.SsoSessionHelper
import uk.co.icectoc.customer.R

class SsoNotLoggedInFragment : BaseScreenFragment() {

    /**
     * Held for this fragment's lifetime, so a recreated view reuses the same child; the isAdded
     * check below keeps it from being added twice.
     */
    val ssoFragment = SsoFragment()
    var loginEnabled = false
    /**
     * When set, its account id and session token are shown as the extra text title and message.
     */
    var extraText: SsoSessionHelper? = null

    companion object {}


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.account_sso_not_logged_in, container, false)
    }

    /**
     * Loading is hidden each time the fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // When user revisits this screen, hide progress spinner
        if (!isHidden) {
            hostActivity.hideLoading3()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val clickDebouncer = hostActivity.clickDebouncer

        view.findViewById<MaterialButton>(R.id.emailLoginButton)?.apply {
            this.setOnClickListener(clickDebouncer.debounce(SsoNotLoggedInPresenterUAction(this@SsoNotLoggedInFragment)))
        }

        view.findViewById<ClickableTextView>(R.id.ssoCreateAccountButton)?.apply {
            this.setOnClickListener(clickDebouncer.debounce(SsoNotLoggedInPresenterSAction(this@SsoNotLoggedInFragment)))
        }
        val extraTextTitle = extraText?.getAccountId()
        val extraTextMessage = extraText?.getSessionToken()
        // Both values must be non-empty; if either is null or empty, the whole block is hidden.
        if (!extraTextTitle.isNullOrEmpty() && !extraTextMessage.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.signInExtraText).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.extraTextTitle)?.apply { this.text = extraTextTitle }
            view.findViewById<TextView>(R.id.extraTextMessage)?.apply { this.text = extraTextMessage }
        } else {
            requireView().findViewById<LinearLayout>(R.id.signInExtraText).visibility = View.GONE
        }

        // The child gets a new Bundle holding only entryPoint, which replaces any arguments it
        // had.
        arguments?.getString("entryPoint")?.let { entryPoint ->
            val args = Bundle()
            args.putString("entryPoint", entryPoint)
            ssoFragment.arguments = args
        }

        if (!ssoFragment.isAdded) {
            childFragmentManager.beginTransaction()
                .add(R.id.ssoFragmentContainer, ssoFragment, null)
                .commit()
        }
    }

    override val isTrackingEnabled get() = loginEnabled

    override fun setLoading3(loading: Boolean) {
        this.loginEnabled = loading
    }
}
