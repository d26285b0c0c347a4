/*
 * Hosts a promotion sign-in screen that acts as the presenter's view and switches which
 * not-logged-in fragment fills one container. onCreate builds the presenter and a
 * NotLoggedInFragments holder bound to it and that container. onStart attaches the view and onStop
 * drops it, so callbacks land only while the activity is started. Each switch clears isLoading on
 * the outgoing fragment, navigates, and sets it on the incoming one; the screen closes with result
 * 1 once logged in, or 2 on back or the toolbar arrow.
 */
package co.uk.peldemex.screen.login

import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.widget.Toolbar
import app.fragment.base.BaseActivity
import app.fragment.base.BaseScreenFragment
import app.login2.SignInPromotionPresenterBase
import app.login2.SignInPromotionView
import app.dispatch2.LoggedInFragmentType
import account.NotLoggedInFragments
import routing.navigate
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import app.util.ViewUtils

class PromotionSignInActivity : BaseActivity(), SignInPromotionView {

    lateinit var presenter: SignInPromotionPresenterBase
    lateinit var notLoggedInFragments: NotLoggedInFragments

    override fun showPromotionMessage(title: String, body: String) {
        // No promotion message is shown on this screen
    }

    /**
     * Moves the isLoading flag: clears it on whatever fragment is current and sets it on the
     * target, so passing null only clears it.
     */
    fun selectFragment(targetFragment: BaseScreenFragment?) {
        notLoggedInFragments.fragments.current()?.isLoading = false
        targetFragment?.isLoading = true
    }

    fun showFragmentType(targetFragmentType: LoggedInFragmentType) {
        // The outgoing fragment is cleared first; the new one is flagged once navigate has made it
        // current.
        selectFragment(null)

        notLoggedInFragments.fragments.navigate(
            targetFragmentType = targetFragmentType,
            allowFragmentStateRestore = true
        )
        selectFragment(notLoggedInFragments.fragments.current())
    }

    override fun showLoginPrompt() {
        showFragmentType(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT)
        selectFragment(notLoggedInFragments.fragments.current() as BaseScreenFragment)
    }

    override fun showSignUpPrompt() {
        showFragmentType(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT_VARIANT_B)
        selectFragment(notLoggedInFragments.fragments.current() as BaseScreenFragment)
    }

    /**
     * Unlike the two prompt methods, this path does not repeat the selection after
     * showFragmentType returns.
     */
    override fun showPromotionUnavailable() {
        showFragmentType(LoggedInFragmentType.NOT_LOGGED_IN_FRAGMENT)
    }

    override fun showLoggedInState() {
        // Result 1 tells the caller the user is logged in; leaving via back or the toolbar arrow
        // reports 2 instead.
        setResult(1)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotion_sign_in)

        setSupportActionBar(findViewById(R.id.toolbar))
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        ViewUtils.markHeadings(toolbar)

        presenter = ComponentProvider.component(this).promotionSignInPresenter()
        // Passing savedInstanceState lets the holder restore its fragments after recreation,
        // pairing with saveState in onSaveInstanceState.
        notLoggedInFragments = NotLoggedInFragments(savedInstanceState, supportFragmentManager)
        notLoggedInFragments.bind(presenter, R.id.ssoNotLoggedInContainer)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Fragment state is written into the bundle before super runs, so it is included in what
        // the framework keeps.
        notLoggedInFragments.fragments.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // Only outState receives fragment state, and the one-argument super is called, so nothing
        // is written to outPersistentState here.
        notLoggedInFragments.fragments.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The up arrow runs onBackPressed through clickDebouncer, so it ends the screen with
        // result 2 just like the back key.
        toolbar.setNavigationOnClickListener(clickDebouncer.debounce(::onBackPressed))

        presenter.takeView2(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.dropView2()
    }

    override fun onBackPressed() {
        setResult(2)
        finish()
    }
}
