/*
 * Email-and-password sign-in form that passes each edit and click to SignInControlPresenter and
 * offers view methods for errors, loading and follow-up screens. The presenter is fetched and
 * given the view in onViewCreated and released in onDestroy. Its checkSession runs on every
 * resume. Arguments read at view creation set the login source, whether the login click disables
 * the loyalty screen, and a prefilled email. The flag set through setLoading3 is what
 * isTrackingEnabled reports.
 */
package co.uk.peldemex.screen.login

import app.analytics2.ScreenName
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.fragment.base.BaseScreenFragment
import co.uk.peldemex.screen.joinLoyalty.JoinLoyaltyActivity
import co.uk.peldemex.screen.verifyEmail.VerifyEmailActivity
import kotlinx.android.synthetic.main.fragment_cbe_login.*
import app.ui.listeners.EditorActionHandler
import app.login2.SignInControlPresenter
import app.login2.SignInControlView
import ui.registration.SsoFocusChangeListener
import app.ui.text.TextWatcherAdapter
import logging.ActivityTransitions
import uk.co.icectoc.customer.R
import app.util.fragmentComponent

class CbeLoginFragment : BaseScreenFragment(), SignInControlView {
    lateinit var presenter: SignInControlPresenter
    var disableLoyaltyScreen = false

    private var loginInProgress = false

    /**
     * Tracking counts as enabled only while setLoading3 has marked a login as in progress.
     */
    override val isTrackingEnabled get() = loginInProgress

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cbe_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = fragmentComponent().signInPresenter()

        arguments?.getString("entryPoint")?.let {
            presenter.setLoginSource(ScreenName.fromValue(it))
        }
        // getBoolean gives false for a missing key, so only an explicit true argument switches
        // this on.
        if (arguments?.getBoolean("SHOULD_DISABLE_LOYALTY_SCREEN") == true) disableLoyaltyScreen = true
        presenter.takeView(this)

        val clickDebouncer = hostActivity.analyticsState

        // The button starts disabled until enableLoginButton or hideLoading turns it on.
        loginButton.isEnabled = false
        loginButton.setOnClickListener(clickDebouncer.debounce {
            // disableLoyaltyScreen is read at click time, so it carries the value set from the
            // arguments above.
            presenter.onLoginClick(disableLoyaltyScreen)
        })

        passwordInputEditText.setOnEditorActionListener(EditorActionHandler(this, 0))

        forgotPassword.setOnClickListener(clickDebouncer.debounce {
            presenter.openForgotPassword(false)
        })

        emailInputEditText.addTextChangedListener(TextWatcherAdapter {
            // Each change goes straight to the presenter, so the fragment keeps no copy of the
            // typed values.
            presenter.setEmail(it)
        })

        passwordInputEditText.addTextChangedListener(TextWatcherAdapter {
            presenter.setPassword(it)
        })

        emailInputEditText.onFocusChangeListener = SsoFocusChangeListener(this, 3)
        // The watchers are added before this, so setting the prefilled email also passes it to the
        // presenter through setEmail.
        arguments?.getString("USER_EMAIL")?.let { emailInputEditText.setText(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released in onDestroy rather than with the view, pairing the takeView from
        // onViewCreated.
        presenter.dropView()
    }

    override fun onResume() {
        super.onResume()
        presenter.checkSession()
    }

    override fun showEmailError(message: String) {
        emailInput.isErrorEnabled = true
        emailInput.error = message
        // Focus moves to the field in error, so the user lands on the input to correct.
        emailInputEditText.requestFocus()
    }

    override fun showPasswordError(message: String) {
        passwordInput.isErrorEnabled = true
        passwordInput.error = message
        passwordInputEditText.requestFocus()
    }

    /**
     * Only the error state is switched off; the error text set earlier is not cleared here.
     */
    override fun clearFieldErrors() {
        emailInput.isErrorEnabled = false
        passwordInput.isErrorEnabled = false
    }

    override fun disableLoginButton() {
        loginButton.isEnabled = false
    }

    override fun enableLoginButton() {
        loginButton.isEnabled = true
    }

    /**
     * Locks every input while a request runs. hideLoading undoes each step and re-enables the
     * button last, after its loading state is cleared.
     */
    override fun showLoading() {
        emailInput.isEnabled = false
        passwordInput.isEnabled = false
        forgotPassword.isEnabled = false
        disableLoginButton()
        loginButton.setLoading(true)
    }

    override fun hideLoading() {
        emailInput.isEnabled = true
        passwordInput.isEnabled = true
        forgotPassword.isEnabled = true
        loginButton.setLoading(false)
        enableLoginButton()
    }

    override fun showMessage(text: String) = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()

    override fun showVerifyEmailPrompt() {
        // The nullable context means nothing starts when the fragment is detached.
        context?.let {
            it.startActivity(Intent(it, VerifyEmailActivity::class.java))
        }
    }

    override fun setLoading3(loading: Boolean) {
        loginInProgress = loading
    }

    override fun showGenericError() {
        // Loading is cleared first. JoinLoyaltyActivity then opens for a result with request code
        // 1, sliding in from the bottom while this screen holds.
        hideLoading()
        val intent = Intent(context, JoinLoyaltyActivity::class.java)
        val options = ActivityTransitions.customAnimation(
            requireContext(),
            R.anim.slide_in_bottom,
            R.anim.hold
        ).toBundle()

        startActivityForResult(intent, 1, options)
    }

    companion object {
        const val defaultCode = 0
    }
}
