/*
 * Shows the email verification screen through the Compose content function, passing this activity
 * as its VerifyEmailActions, and forwards those actions to the presenter. openEmailApp also builds
 * a chooser listing every installed app that handles mailto links and has a launch intent. A
 * loading flag is Compose state set around the suspend presenter call, and showSignInPrompt opens
 * NoEmailActivity.
 */
package co.uk.peldemex.screen.verifyEmail

import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.compose.ui.platform.ComposeView
import app.fragment.base.BaseActivity
import app.noemail.VerifyEmailActions
import app.noemail.content
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import androidx.compose.runtime.mutableStateOf
import app.verifyemail.VerifyEmailBasePresenter
import app.verifyemail.VerifyEmailView

class VerifyEmailActivity : BaseActivity(),
    VerifyEmailView,
    VerifyEmailActions{

    lateinit var presenter: VerifyEmailBasePresenter
    /**
     * Compose state read by isVerifyEnabled; only awaitEmailVerification writes it.
     */
    private val loading = mutableStateOf(false)

    override fun resendVerificationEmail() {
        presenter.onBackToSignIn()
    }

    override suspend fun awaitEmailVerification() {
        loading.value = true
        presenter.onResendEmail()
        loading.value = false
    }

    override fun openEmailApp() {
        presenter.onBackToRegister()
        val pm: PackageManager = packageManager
        val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"))

        // An ACTION_VIEW on a bare mailto: URI matches every installed app that handles email
        // links. Each client is opened by its launch intent, so apps without one are left out.
        val infos = pm.queryIntentActivities(intent, 0).filter { pm.getLaunchIntentForPackage(it.activityInfo.packageName) != null }
        if (infos.isNotEmpty()) {
            // The first client becomes the chooser's main target and the others follow as initial
            // intents. With clients A, B and C, A is the target and B and C are labelled extras,
            // so all three show.
            val intentFirst = infos.first()
            val firstPackage = intentFirst.activityInfo.packageName
            val mnIntent = pm.getLaunchIntentForPackage(firstPackage)

            // Create the chooser to let the user select their preferred email client

            val chooserIntent = Intent.createChooser(
                mnIntent,
                "Open your preferred email client"
            )
            // Every other match is also offered as an initial intent so that all
            // clients appear in the chooser.
            val initialIntents = infos.drop(1).map { ri ->
                val pkgName = ri.activityInfo.packageName
                val lIntent = pm.getLaunchIntentForPackage(pkgName)
                // Each entry carries the package name, the app's label and its icon, so the
                // chooser can show it like a normal target.
                LabeledIntent(lIntent, pkgName, ri.loadLabel(pm), ri.icon)
            }
            chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                initialIntents.toTypedArray()
            )
            startActivity(chooserIntent)
        }
        else {
            // With no matching client nothing is started; the tap only writes this debug log.
            Log.d("Context", "No email clients found!")
        }

    }

    override fun showSignInPrompt() {
        Intent(this, NoEmailActivity::class.java).also {
            startActivity(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_composable)
        findViewById<ComposeView>(R.id.composable).setContent {
            content(this)
        }
        presenter = ComponentProvider.from(this).getVerifyEmailPresenter()
        // Attaches the view only after the presenter is assigned and the content is set.
        presenter.takeView(this)
    }

    override fun onBackButtonTapped() {
        finish()
    }

    override fun isVerifyEnabled() = loading.value

    override fun showRetry() {
        finish()
    }
}
