/*
 * A base fragment for screens that wires its collaborators from ComponentProvider in onCreate,
 * records a screen view on each resume, and answers the MvpView calls presenters make for dialogs,
 * login, registration, analytics and links. Dialog calls go through a DialogFragmentManager built
 * on the host activity's fragment manager, and event tracking goes to the host, which must be a
 * BaseActivity. Links run through openUrl, which sends off-site URLs to the browser and on-site
 * ones to a web view, the browser or the deep link router. The lateinit fields exist only after
 * onCreate, so no MvpView call may come before it.
 */
package app.fragment.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ScrollView
import app.analytics2.ScreenName as EntryPoint
import app.analytics2.AnalyticsTracker as MetricsCollector
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import co.uk.peldemex.util.DialogFragmentManager
import com.google.android.gms.location.LocationServices
import app.config.SettingsStore
import app.booking.Logger2
import app.text.style.ResultHolder as DeepLinkHandler
import graphics.AlphaCalculator
import app.fragment.base.e0_2
import kotlin.math.min
import app.dialogs.LoadingDialogFragment
import app.analytics.AnalyticsEvents
import app.navigation.DeepLinkRouter
import app.navigation.IntentFactory
import app.presenter.AlertAction
import app.presenter.LoginDelegate
import app.presenter.MvpView
import app.presenter.NoOpHandler
import app.presenter.ActionCallback
import io.ktor.http.Url as SearchParameters
import app.booking.ui.WebViewParameters
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import util.clamp
import util.launchRegistration
import webview.StartWebViewAction
import webview.ensureWebViewAvailable

abstract class BaseScreenFragment : Fragment(), MvpView {
    val logger: Logger2 = Logger2(javaClass.simpleName)
    lateinit var dialogFragmentManager: DialogFragmentManager
    /**
     * Set only by showGenericError, so every reader checks isInitialized first.
     */
    lateinit var loadingDialogFragment: LoadingDialogFragment
    lateinit var analyticsProvider: MetricsCollector
    lateinit var sharedAnalyticsHelper: AnalyticsEvents
    lateinit var deepLinkHandler: DeepLinkHandler
    lateinit var configManager: SettingsStore
    final override var screenName: String = javaClass.simpleName
    /**
     * Backs isLoading, setLoading3 and the default isTrackingEnabled; it starts true, so screens
     * are tracked unless switched off.
     */
    private var trackingEnabled: Boolean = true
    var analyticsParams: Map<String, Any> = emptyMap()

    /**
     * requireActivity throws when the fragment is not attached; an attached host of any other type
     * raises NotBaseActivityException.
     */
    val hostActivity: BaseActivity
        get() {
            val activity = requireActivity()
            if (activity !is BaseActivity) {
                throw NotBaseActivityException(this)
            }
            return activity
        }

    /**
     * The manager observes this fragment's lifecycle, so it follows this fragment even though it
     * is built on the activity's fragment manager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = DialogFragmentManager(requireActivity().supportFragmentManager)
        lifecycle.addObserver(manager)
        dialogFragmentManager = manager
        sharedAnalyticsHelper = ComponentProvider.of(this).analyticsEvents()
        analyticsProvider = ComponentProvider.of(this).metricsCollector()
        deepLinkHandler = ComponentProvider.of(this).deepLinkHandler()
        LocationServices.getFusedLocationProviderClient(requireContext())
        configManager = ComponentProvider.of(this).configManager()
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    /**
     * Does nothing until showGenericError has created the dialog.
     */
    final override fun hideLoading3() {
        if (::loadingDialogFragment.isInitialized) {
            dialogFragmentManager.dismiss(loadingDialogFragment)
        }
    }

    final override fun showGenericError(
        loadingDialogTitle: String?,
        message: String?,
        useBackgroundColor: Boolean
    ) {
        // The dialog is built only once; later calls show the same instance, so their title,
        // message and background flag are not applied.
        if (!::loadingDialogFragment.isInitialized) {
            loadingDialogFragment = LoadingDialogFragment().apply {
                this.useBackgroundColor = useBackgroundColor
                this.title = loadingDialogTitle
                this.message = message
            }
        }
        dialogFragmentManager.showDialog(loadingDialogFragment, "LoadingDialog")
    }

    final override fun showErrorMessage(message: String) {
        dialogFragmentManager.showMaintenanceWarning(message)
    }

    /**
     * Throws as hostActivity does when the host is missing or is not a BaseActivity.
     */
    final override fun trackEvent(eventName: String, params: Map<String, Any>?, value: Double?) {
        hostActivity.trackEvent(eventName, params, value)
    }

    final override fun showLogin(
        listener: LoginDelegate?,
        entryPoint: EntryPoint?,
        loginRequired: Boolean,
        forUserEmail: String,
        finishOnComplete: Boolean
    ) {
        // The listener is added to the shared login list as given, null included, before e0_2.n is
        // called.
        ComponentProvider.of(this).loginListeners().delegates.add(listener)
        e0_2.n(requireContext(), entryPoint, forUserEmail, loginRequired, finishOnComplete)
    }

    final override fun navigateWithDefaults(
        listener: LoginDelegate?,
        entryPoint: EntryPoint?,
        loginRequired: Boolean,
        forUserEmail: String,
        finishOnComplete: Boolean
    ) {
        // Both branches register the listener; e0_2.o takes finishOnComplete before loginRequired,
        // the reverse of the order e0_2.n gets.
        if (configManager.isSsoEnabled()) {
            ComponentProvider.of(this).loginListeners().delegates.add(listener)
            e0_2.o(requireContext(), entryPoint, forUserEmail, finishOnComplete, loginRequired)
        } else {
            showLogin(listener, entryPoint, loginRequired, forUserEmail, finishOnComplete)
        }
    }

    /**
     * The callback joins the shared registration list before launchRegistration is called.
     */
    final override fun trackEventWithCallback(entryPoint: EntryPoint, listener: ActionCallback?) {
        ComponentProvider.of(this).registrationListeners().delegates.add(listener)
        launchRegistration(requireContext(), entryPoint)
    }

    /**
     * Subclasses may override this to suppress screen tracking regardless of setLoading3.
     */
    open val isTrackingEnabled: Boolean get() = trackingEnabled

    /** The same flag as setLoading3: whether this screen's views are tracked (the selected tab's are). */
    var isLoading: Boolean
        get() = trackingEnabled
        set(value) { trackingEnabled = value }

    /**
     * Runs on every onResume and sends screenName with whatever analyticsParams holds at that
     * moment, so setScreenParams must run before resume for its map to be included.
     */
    open fun trackScreen() {
        if (isTrackingEnabled) {
            sharedAnalyticsHelper.trackScreenView(this.screenName, this.analyticsParams)
        }
    }

    // The screen parameters are replaced by the map passed in
    final override fun setScreenParams(map: Map<String, Any>) {
        this.analyticsParams = map
    }

    /**
     * The fraction is scrollY over the view's layout height, capped at 1 and scaled by 0.8 × 255,
     * so it never exceeds 204 before AlphaCalculator and the 0..255 clamp; scrollY 150 over height
     * 300 gives 0.5 × 204 = 102. The result becomes the alpha of colorPrimary on the window's
     * status bar.
     */
    open fun updateStatusBarColor(scrollView: ScrollView, view: View) {
        val alphaInt: Int = clamp(
            AlphaCalculator.calculateAlphaFromAnimationFraction(
                min(scrollView.scrollY.toFloat() / view.layoutParams.height, 1.0f) * 0.8 * 255
            ),
            0,
            255
        )
        requireActivity().window.statusBarColor =
            ColorUtils.setAlphaComponent(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorPrimary
                ), alphaInt
            )
    }

    /**
     * Writes the same flag as isLoading, which trackScreen reads through isTrackingEnabled.
     */
    override fun setLoading3(enabled: Boolean) {
        trackingEnabled = enabled
    }

    final override fun showContent(
        url: SearchParameters,
        webViewParameters: WebViewParameters?,
        forceWebView: Boolean
    ) {
        openUrl(url.toString(), webViewParameters, forceWebView)
    }

    final override fun openUrl(urlString: String, webViewParameters: WebViewParameters?, forceWebView: Boolean) {
        // Whitespace-only input counts as empty: it is logged and nothing opens.
        if (urlString.trim().toString().length == 0) {
            Log.e("Url link", "No url found")
            return
        }
        // The site's own domain counts with or without the "www." prefix
        val matchesDomain = hasSitePrefix(urlString, "https://www.train-operator.example") ||
            hasSitePrefix(
                urlString,
                "https://www.train-operator.example".replace("www.", "", false)
            )
        val matchesPayDomain = hasSitePrefix(urlString, "https://pay.train-operator.example")
        // A URL outside both site prefixes goes straight to the browser, whatever forceWebView
        // says.
        if (!matchesDomain && !matchesPayDomain) {
            openInBrowser(urlString)
            return
        }
        // With forceWebView the deep link lookup is skipped; without webViewParameters the browser
        // is the fallback.
        if (forceWebView) {
            if (webViewParameters != null) {
                openInWebView(urlString, webViewParameters)
            } else {
                openInBrowser(urlString)
            }
            return
        }
        val router = DeepLinkRouter(requireContext(), IntentFactory())
        val linkInfo = deepLinkHandler.resolveDeepLink(urlString)
        // A resolved type of 1 is handled like the forced case; every other type is passed to the
        // router with the flag true.
        if (linkInfo.type == 1) {
            if (webViewParameters != null) {
                openInWebView(urlString, webViewParameters)
            } else {
                openInBrowser(urlString)
            }
        } else {
            router.handleDeepLink(linkInfo, true)
        }
    }

    final override fun showAlertDialog(
        title: String,
        message: String?,
        positiveAction: AlertAction?,
        negativeAction: AlertAction?,
        cancelable: Boolean,
        androidCancelHandler: () -> Unit
    ) {
        val activity = requireActivity()
        // runOnUiThread runs the dialog at once when already on the main thread and posts it there
        // from any other thread.
        activity.runOnUiThread(
            ShowDialogRunnable(activity, title, message, positiveAction, negativeAction, cancelable, androidCancelHandler)
        )
    }

    private fun openInBrowser(url: String) {
        val parse = Uri.parse(url)
        // Only a URI with a non-null parsed path is launched as an ACTION_VIEW intent; otherwise a
        // warning is logged and an alert with a no-op OK button is shown.
        if (parse.path != null) {
            val intent = Intent("android.intent.action.VIEW")
            intent.data = parse
            startActivity(intent)
        } else {
            logger.warn("Tried to navigate to an invalid url $url")
            showAlertDialog(
                "Unable to open link", "Tried to navigate to an invalid url", AlertAction(
                    "OK", NoOpHandler
                )
            )
        }
    }

    private fun openInWebView(url: String, webViewParameters: WebViewParameters) {
        val context = requireContext()
        // Starting the web view is handed to ensureWebViewAvailable as an action, together with
        // configManager, rather than done here.
        context.ensureWebViewAvailable(
            configManager,
            StartWebViewAction(
                context, url, webViewParameters
            )
        )
    }

    /**
     * A case-sensitive match that also needs the prefix to end the URL or be followed by '/', '?'
     * or '#'; so the site followed by "/x" matches, while the same text followed by '.' or '-' and
     * more host letters does not.
     */
    private fun hasSitePrefix(url: String, prefix: String): Boolean =
        url.startsWith(prefix, false) && (url.length == prefix.length || url[prefix.length] in "/?#")

}
