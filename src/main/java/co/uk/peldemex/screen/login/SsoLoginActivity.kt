/*
 * Hosts SSO sign-in with two not-logged-in fragment variants in one container, showing one at a
 * time as the presenter chooses sign-in or registration. onCreate builds the presenter, passes any
 * entry point extra to the presenter and to both fragments' arguments, links both fragments to the
 * presenter, adds them, and applies the loyalty-skip flag. onStart attaches the view and, on a
 * conflict redirect, trims the first fragment's layout and gives the presenter a login hint.
 * onResume then asks the presenter to close if already logged in and to pick a variant. The view
 * is dropped only in onDestroy.
 */
package co.uk.peldemex.screen.login

import app.analytics2.Lookup
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import logging.ActivityTransitions
import app.fragment.base.BaseActivity
import co.uk.peldemex.screen.account.SsoNotLoggedInFragment
import co.uk.peldemex.screen.account.SsoNotLoggedInFragmentVariantB
import co.uk.peldemex.screen.joinLoyalty.JoinLoyaltyActivity
import app.ui.listeners.CloseSsoPageAction
import app.login2.BaseSsoSignInPresenter
import app.login2.SsoSignInView
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import app.util.ViewUtils

class SsoLoginActivity : BaseActivity(), SsoSignInView {
    lateinit var presenter: BaseSsoSignInPresenter

    val notLoggedInFragment = SsoNotLoggedInFragment()
    val notLoggedInFragmentVariantB = SsoNotLoggedInFragmentVariantB()

    /**
     * commitNow applies the swap at once, so only variant B is visible when this returns.
     */
    override fun showSignIn() {
        // Swap the visible not-logged-in variant
        supportFragmentManager
            .beginTransaction()
            .show(notLoggedInFragmentVariantB)
            .hide(notLoggedInFragment)
            .commitNow()
    }

    override fun showRegistration() {
        // Swap the visible not-logged-in variant
        supportFragmentManager
            .beginTransaction()
            .show(notLoggedInFragment)
            .hide(notLoggedInFragmentVariantB)
            .commitNow()
    }

    /**
     * Has no effect; the screen keeps no loading state of its own.
     */
    override fun hideLoading() {
        // Intentionally empty
    }

    override fun showMessage(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso_sign_in)
        setTitle(R.string.sign_in_screen_title_text)

        setSupportActionBar(findViewById(R.id.ssoSignInToolbar))
        val toolbar = findViewById<Toolbar>(R.id.ssoSignInToolbar)
        ViewUtils.markHeadings(toolbar)

        presenter = ComponentProvider.component(this).ssoSignInPresenter(false)

        // Runs only when an "entryPoint" extra is present; both fragments then get their own
        // bundle holding the same string.
        intent?.extras?.getString("entryPoint")?.let {
            presenter.setEntryPoint(Lookup.fromValue(it))
            notLoggedInFragment.arguments = Bundle().apply {
                this.putString("entryPoint", it)
            }
            notLoggedInFragmentVariantB.arguments = Bundle().apply {
                this.putString("entryPoint", it)
            }
        }
        notLoggedInFragment.extraText = presenter
        notLoggedInFragmentVariantB.extraTextSource = presenter

        // Replace runs first and clears the container, and variant B is added after it, so both
        // fragments end up in the container; in the opposite order the replace would remove B.
        supportFragmentManager.beginTransaction()
            .replace(R.id.ssoNotLoggedInContainer, notLoggedInFragment, null)
            .commit()
        supportFragmentManager.beginTransaction()
            .add(R.id.ssoNotLoggedInContainer, notLoggedInFragmentVariantB, null)
            .commit()

        // Both variants get the flag, so it holds whichever one the presenter shows.
        if (intent?.extras?.getBoolean("shouldDisableLoyaltyScreen") == true) {
            presenter.markPromptSkipped()
            notLoggedInFragment.ssoFragment.shouldDisableJoinLoyalty = true
            notLoggedInFragmentVariantB.ssoFragment.shouldDisableJoinLoyalty = true
        }
        val toolbar2 = findViewById<Toolbar>(R.id.ssoSignInToolbar)
        // The toolbar arrow runs CloseSsoPageAction through the debouncer rather than the plain
        // back handling.
        toolbar2.setNavigationOnClickListener(clickDebouncer.debounce(CloseSsoPageAction(this)))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView2()
    }

    override fun onResume() {
        super.onResume()
        // The logged-in check runs before a variant is chosen.
        presenter.closeIfAlreadyLoggedIn()
        presenter.showSignInOrRegister()
    }

    override fun onStart() {
        super.onStart()

        presenter.takeView2(this)

        // A missing extra counts as false, so the layout stays unchanged by default.
        val redirectDueToConflict = intent?.extras?.getBoolean("redirectDueToConflict") == true
        if (redirectDueToConflict) {
            findViewById<LinearLayout>(R.id.conflictMessageContainer).visibility = View.VISIBLE
            // requireView throws if the fragment has no view; super.onStart has created it by this
            // point.
            notLoggedInFragment.requireView().findViewById<LinearLayout>(R.id.createAccount).visibility = View.GONE
            notLoggedInFragment.requireView().findViewById<View>(R.id.accountNotLoggedInSeparator).visibility = View.GONE
            notLoggedInFragment.requireView().findViewById<LinearLayout>(R.id.notSignedIconInContainer).visibility = View.GONE
            val ssoLoginButton = notLoggedInFragment.requireView().findViewById<LinearLayout>(R.id.loginButtons)

            (ssoLoginButton.layoutParams as ConstraintLayout.LayoutParams).topToBottom = -1
            ssoLoginButton.requestLayout()

            // The hint is null when the intent has no "forUserEmail" extra.
            presenter.setLoginHint(intent?.extras?.getString("forUserEmail"))
        }
    }

    override fun showGenericError() {
        // Opens JoinLoyaltyActivity for a result with request code 1, sliding it in from the
        // bottom while this screen holds still.
        startActivityForResult(Intent(this, JoinLoyaltyActivity::class.java), 1, ActivityTransitions.makeCustomAnimation(baseContext, R.anim.slide_in_bottom, R.anim.hold).toBundle())
    }

    override fun dismissScreen() {
        finish()
        // Set after finish, so the closing screen slides out downward while the one below holds.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
    }
}
