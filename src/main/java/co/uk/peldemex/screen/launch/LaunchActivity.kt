/*
 * Launch screen that either finishes at once, routes a VIEW intent's link and then finishes, or
 * waits for the presenter to call navigateToHome. The presenter is attached only between onStart
 * and onStop, so its calls reach this view only while it is started. When finish runs in onCreate,
 * Android skips onStart, so the presenter never receives the view.
 */
package co.uk.peldemex.screen.launch

import android.content.Intent
import android.os.Bundle
import app.fragment.base.BaseActivity
import co.uk.peldemex.screen.home.RootActivity
import app.booking.logException
import app.text.style.ResultHolder
import launch.LaunchPresenter
import launch.LaunchView
import app.navigation.DeepLinkRouter
import app.navigation.IntentFactory
import app.util.component

class LaunchActivity : BaseActivity(), LaunchView {

    lateinit var presenter: LaunchPresenter
    lateinit var deepLinkHandler: ResultHolder

    private val intentRouter = DeepLinkRouter(this, IntentFactory())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter = component().launchPresenter()
        deepLinkHandler = component().deepLinkHandler()
        val intent = intent
        val action = intent.action

        // Finish when started from the launcher while the task already has another root activity.
        if (!isTaskRoot &&
            intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
            action == Intent.ACTION_MAIN
        ) {
            finish()
        } else if (action == Intent.ACTION_VIEW) {
            // With no data URI the inner call yields null, and the outer toString turns that into
            // the text "null" before resolveDeepLink sees it.
            val link = deepLinkHandler.resolveDeepLink(intent.data?.toString().toString())
            try {
                // Only IllegalArgumentException is caught and logged under a fixed message;
                // finally closes the activity whether routing succeeded or threw.
                intentRouter.handleDeepLink(link, false)
            } catch (e: IllegalArgumentException) {
                logException(IllegalArgumentException("Invalid Intent URI"))
            } finally {
                finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.takeView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.dropView()
    }

    /**
     * Finishing after the start keeps this screen out of the back stack.
     */
    override fun navigateToHome() {
        val homeIntent = Intent(this, RootActivity::class.java)
        homeIntent.putExtra("RootActivity:intentLaunchPage", "HOME")
        startActivity(homeIntent)
        finish()
    }
}
