/*
 * Sign-in popup that hosts a CbeLoginFragment for the credential form and uses
 * SignInPopupPresenter for account creation, session checks and closing. onCreate builds the
 * fragment on a fresh start, copying the entry point and loyalty flag from the intent into its
 * arguments. After recreation it finds the fragment again by container id. onStart sets up the
 * conflict-redirect layout and prefilled email before attaching the presenter, which is released
 * only in onDestroy.
 */
package co.uk.peldemex.screen.login

import app.analytics2.ScreenName
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.fragment.base.BaseActivity
import kotlinx.android.synthetic.main.activity_login_popup.*
import kotlinx.android.synthetic.main.fragment_cbe_login.emailInputEditText
import app.ui.listeners.DismissLoginAction
import app.login2.SignInPopupPresenter
import app.login2.SignInPopupView
import uk.co.icectoc.customer.R
import app.util.ViewUtils
import app.util.component

class LoginPopupActivity : BaseActivity(), SignInPopupView {
    lateinit var presenter: SignInPopupPresenter
    lateinit var cbeLoginFragment: CbeLoginFragment
    /**
     * onStart runs on every start, so this guard keeps the margin from shrinking more than once
     * per activity instance.
     */
    private var loginControlsMarginReduced = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_popup)
        setTitle(R.string.sign_in_screen_title_text)

        setSupportActionBar(toolbar)
        ViewUtils.markHeadings(toolbar)

        presenter = component().signInPopupPresenter()
        intent?.extras?.getString("entryPoint")?.let {
            presenter.setLoginSource(ScreenName.fromValue(it))
        }

        val clickDebouncer = analyticsState

        // Toolbar back navigation goes through DismissLoginAction, wrapped by the same debounce as
        // the create-account link.
        toolbar.setNavigationOnClickListener(clickDebouncer.debounce(DismissLoginAction(this)))

        loginCreateAccount.setOnClickListener(clickDebouncer.debounce {
            presenter.navigateToNextScreen()
        })

        // Only a fresh start adds the fragment. After recreation the fragment manager restores it,
        // and adding again would put a second one in the container.
        if (savedInstanceState == null) {
            cbeLoginFragment = CbeLoginFragment()

            // Pass the entry point on to the fragment.
            intent?.extras?.getString("entryPoint")?.let {
                val fragmentBundle = Bundle()
                fragmentBundle.putString("entryPoint", it)
                cbeLoginFragment.arguments = fragmentBundle
            }

            // A missing extra counts as false. Kept in the arguments, so it outlives recreation.
            cbeLoginFragment.arguments = (cbeLoginFragment.arguments ?: Bundle()).apply {
                putBoolean("SHOULD_DISABLE_LOYALTY_SCREEN", intent.extras?.getBoolean("shouldDisableLoyaltyScreen") ?: false)
            }

            // No tag is given; the fragment is found later by its container id alone.
            supportFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.cbeLoginControlsContainer, cbeLoginFragment, null)
                .commit()
        } else {
            // A missing fragment, or one of another type, in the container makes this cast throw.
            cbeLoginFragment = supportFragmentManager
                .findFragmentById(R.id.cbeLoginControlsContainer) as CbeLoginFragment
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so returning to the popup checks the session
        // again.
        presenter.checkSession()
    }

    override fun onStart() {
        super.onStart()

        // A missing extra reads as false, so only an explicit true shows the conflict layout.
        if (intent.extras?.getBoolean("redirectDueToConflict") == true) {
            conflictMessageContainer.visibility = View.VISIBLE
            dontHaveAnAccount.visibility = View.GONE
            loginCreateAccount.visibility = View.GONE

            // Reduce the top margin of the login controls.
            if (!loginControlsMarginReduced) loginControlsContainer.apply {
                loginControlsMarginReduced = true
                val lp = this.layoutParams as ViewGroup.MarginLayoutParams
                // Layout margins are in pixels, so a top margin of 20 becomes 16. Reassigning
                // layoutParams makes the view lay out again with the new value.
                lp.topMargin -= 4

                layoutParams = lp
            }

            val fragment = cbeLoginFragment
            if (intent.extras != null) {
                val email = intent.extras!!.getString("forUserEmail")

                if (email != null) {
                    // An empty or missing email leaves the field alone. A set text also reaches
                    // the fragment's presenter through its text watcher.
                    if (email.isNotEmpty()) {
                        fragment.emailInputEditText.setText(email)
                    }
                }
            }
        }

        // takeView comes after the conflict layout and prefill are in place. dropView runs only in
        // onDestroy, so each later start calls takeView again without a matching drop.
        presenter.takeView(this)
    }

    override fun closePopup() {
        finish()
        // Called after finish, this sets the exit animation: the popup slides out downward while
        // the screen beneath holds still.
        overridePendingTransition(
            R.anim.hold,
            R.anim.slide_out_bottom
        )
    }

    override fun showLoginConflictMessage(message: String) {
        conflictMessageText.text = message
    }
}
