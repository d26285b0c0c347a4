/*
 * Hosts a Compose screen, NoEmailButtons, that reads its state straight from this activity through
 * VerifyEmailViewState, while the presenter drives it through NoEmailView callbacks. onCreate
 * fetches the presenter, sets the content and then attaches the view, so presenter calls such as
 * showEmail and showResearchSteps fill the fields the composable reads. The loading flag and the
 * button label are Compose state, so writes to them redraw the screen. Navigation goes to the
 * sign-in and registration activities.
 */
package co.uk.peldemex.screen.verifyEmail

import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.platform.ComposeView
import app.fragment.base.BaseActivity
import co.uk.peldemex.screen.login.LoginPopupActivity
import co.uk.peldemex.screen.registration.CreateAccountActivity
import app.noemail.NoEmailButtons
import app.noemail.VerifyEmailViewState
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import androidx.compose.runtime.mutableStateOf
import app.verifyemail.NoEmailBasePresenter
import app.verifyemail.NoEmailView

class NoEmailActivity : BaseActivity(), VerifyEmailViewState, NoEmailView {

    lateinit var presenter: NoEmailBasePresenter

    /**
     * These are plain fields, unlike loading and buttonText, so Compose reads them through
     * emailAddress and messages but is not told when they change.
     */
    var email = ""
    var researchSteps: List<String> = emptyList()
    private val loading = mutableStateOf(false)
    private val buttonText = mutableStateOf("Close")

    /**
     * Holds loading true for as long as the presenter call runs, so isLoading reads true in
     * between.
     */
    override suspend fun sendVerificationEmail() {
        loading.value = true
        presenter.onTapResendEmail()
        loading.value = false
    }

    override val emailAddress get() = email

    override fun navigateToSignIn() {
        Intent(this, LoginPopupActivity::class.java).apply {
            // With both flags, an existing LoginPopupActivity in the task is brought forward and
            // the activities above it are cleared, instead of a new copy being stacked.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }.also {
            startActivity(it)
        }
    }

    override val isLoading get() = loading.value

    override val messages get() = researchSteps

    override fun showLoading() {
        finish()
    }

    override fun showResendConfirmation() {
        finish()
    }

    override fun setBackButtonText(text: String) {
        buttonText.value = text
    }

    override val subtitle get() = buttonText.value

    override fun navigateToRegister() {
        Intent(this, CreateAccountActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }.also {
            startActivity(it)
        }
    }


    override fun dismissError() {
        presenter.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ComponentProvider.from(this).getNoEmailPresenter()
        setContentView(R.layout.activity_composable)
        findViewById<ComposeView>(R.id.composable).setContent {
            NoEmailButtons(state = this)
        }
        // Comes last so that the presenter field and the content are both in place before the
        // presenter can call back into this view.
        presenter.takeView(this)
    }

    override fun showEmail(email: String) {
        this.email = email
    }

    override fun onBackButtonTapped() {
        finish()
    }

    override fun showResearchSteps(steps: ArrayList<String>) {
        researchSteps = steps
    }

}
