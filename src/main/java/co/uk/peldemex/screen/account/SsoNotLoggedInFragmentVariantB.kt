/*
 * Hosts an SSO panel and a CBE login form as child fragments on one screen, handing both the
 * caller's entryPoint argument. When the view is built it wires two debounced click actions, shows
 * an extra-text block only when the session helper supplies both values, then commits the two
 * children into their containers. Later lifecycle calls reach into the login child's view to hide
 * its forgot-password link and to empty its inputs, so that child's view must already exist.
 */
package co.uk.peldemex.screen.account

import app.dispatch2.SsoVariantBSetLoggedOutAction as SsoVariantBPresenterFAction
import app.dispatch2.SsoVariantBClearSessionAction as SsoVariantBPresenterSAction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.fragment.base.BaseScreenFragment
import co.uk.peldemex.screen.login.CbeLoginFragment
import co.uk.peldemex.view.ClickableTextView
import com.google.android.material.textfield.TextInputEditText
import kotlinx.android.synthetic.main.account_sso_not_logged_in_variant_b.*
import core.screen.account.SsoSessionHelper
import uk.co.icectoc.customer.R

class SsoNotLoggedInFragmentVariantB : BaseScreenFragment() {
    /**
     * Both children are created with this fragment and reused; each time the view is built,
     * onViewCreated replaces them into their containers.
     */
    val ssoFragment: SsoFragment = SsoFragment()
    val cbeLoginFragment: CbeLoginFragment = CbeLoginFragment()
    var active = false
    var extraTextSource: SsoSessionHelper? = null

    /**
     * Follows the flag that setLoading3 writes, so tracking stays off until that call passes true.
     */
    override val isTrackingEnabled: Boolean get() = active

    /**
     * Needs cbeLoginFragment's view to exist, since requireView throws IllegalStateException
     * otherwise; each field is emptied and then loses focus, so neither input is left active.
     */
    fun clearLoginFields() {
        cbeLoginFragment.requireView().findViewById<TextInputEditText>(R.id.emailInputEditText).setText("")
        cbeLoginFragment.requireView().findViewById<TextInputEditText>(R.id.emailInputEditText).clearFocus()
        cbeLoginFragment.requireView().findViewById<TextInputEditText>(R.id.passwordInputEditText).setText("")
        cbeLoginFragment.requireView().findViewById<TextInputEditText>(R.id.passwordInputEditText).clearFocus()
    }

    override fun trackScreen() {
        super.trackScreen()
        // Hides the login child's own forgot-password link every time this screen is tracked.
        cbeLoginFragment.requireView().findViewById<ClickableTextView>(R.id.forgotPassword).isVisible = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.account_sso_not_logged_in_variant_b, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again, the host's loading indicator is hidden.
        if (!isHidden) hostActivity.hideLoading3()
    }

    override fun onStop() {
        super.onStop()
        // Empties the login inputs whenever the screen stops, so typed credentials are gone when
        // the user comes back.
        clearLoginFields()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        hostActivity.analyticsState.apply {

            forgotPasswordVariantB?.setOnClickListener(
                debounce(SsoVariantBPresenterFAction(this@SsoNotLoggedInFragmentVariantB))
            )
            ssoCreateAccountVariantB?.setOnClickListener(
                debounce(SsoVariantBPresenterSAction(this@SsoNotLoggedInFragmentVariantB))
            )
        }

        val accountId = extraTextSource?.getAccountId()
        val sessionToken = extraTextSource?.getSessionToken()
        // Both values must be non-null and non-empty: an account id with an empty token hides the
        // block, and a null extraTextSource gives two nulls and hides it too.
        if (!accountId.isNullOrEmpty() && !sessionToken.isNullOrEmpty()) {
            signInExtraText.isVisible = true
            extraTextTitle?.text = accountId
            extraTextMessage?.text = sessionToken
        } else {
            signInExtraText.isVisible = false
        }

        // The same Bundle object becomes the arguments of both children; it holds entryPoint only
        // when this fragment's arguments carry one, otherwise it is empty.
        val bundle = Bundle()
        val entryPoint = arguments?.getString("entryPoint")
        entryPoint?.let { bundle.putString("entryPoint", it) }
        ssoFragment.arguments = bundle
        cbeLoginFragment.arguments = bundle

        childFragmentManager.beginTransaction()
        .replace(R.id.ssoFragmentContainer, ssoFragment, null)
        .replace(R.id.cbeLoginControls, cbeLoginFragment, null)
        .commit()
    }

    override fun setLoading3(loading: Boolean) {
        // Only stores the flag that isTrackingEnabled returns; no view changes here.
        active = loading
    }

    companion object
}
