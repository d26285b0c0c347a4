/*
 * Base activity for the app's screens, implementing MvpView so presenters can drive navigation,
 * dialogs, URL handling and event tracking through it. onCreate fills the lateinit services from
 * Injector and builds the Facebook helper from the opt-in store, so members that use them work
 * only after onCreate. onResume records a screen view from screenName and screenParams() unless
 * setLoading3(false) has switched tracking off. Both onCreate and onResume publish the activity to
 * CurrentActivityHolder. openUrl chooses between an in-app web view, a native deep-link route and
 * the external browser, and the login methods register their callback with Injector before handing
 * off.
 */
package app.fragment.base

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.BuildCompat

import app.analytics.AnalyticsEvents
import app.analytics2.ScreenName
import app.booking.Logger2
import app.booking.ui.WebViewParameters
import app.config.SettingsStore
import app.dialogs.LoadingDialogFragment
import app.idfa.OptInStatus
import app.idfa.OptInStatusStore
import app.location2.LocationListener
import app.navigation.DeepLinkRouter
import app.navigation.IntentFactory
import app.presenter.ActionCallback
import app.presenter.AlertAction
import app.presenter.MvpView
import app.presenter.LoginDelegate
import app.presenter.NoOpHandler
import app.text.style.ResultHolder

import co.uk.peldemex.util.DialogFragmentManager

import com.google.android.gms.location.LocationServices

import core.AppPermissions
import core.CurrentActivityHolder
import core.Injector
import core.ScreenNavigator

import app.fragment.base.e0_2

import io.ktor.http.Url as HttpUrl

import uk.co.icectoc.customer.R

import webview.ClickDebouncer
import webview.FacebookSdkHelper
import webview.ensureWebViewAvailable
import webview.StartWebViewForResultAction

abstract class BaseActivity : AppCompatActivity(), MvpView {
    /**
     * Receives the outcome of a request-code-0 permission request in onRequestPermissionsResult;
     * while null, results are dropped.
     */
    var permissionCallbacks: LocationListener? = null
    val logger: Logger2 = Logger2(javaClass.simpleName)
    lateinit var dialogFragmentManager: DialogFragmentManager
    private lateinit var sharedAnalyticsHelper: AnalyticsEvents
    lateinit var configManager : SettingsStore
    lateinit var androidFacebookSdkHelper: FacebookSdkHelper
    private var loadingDialogFragment: LoadingDialogFragment? = null
    private lateinit var userTrackingOptInProvider: OptInStatusStore
    private lateinit var deepLinkHandler: ResultHolder
    override var screenName: String = javaClass.simpleName
    /**
     * One ClickDebouncer per activity; each getter below returns this same instance.
     */
    val analyticsState = ClickDebouncer()
    val clickDebouncer get() = analyticsState
    val clickGuard get() = analyticsState
    val webviewReference get() = analyticsState
    val singleClickListenerFactory get() = analyticsState
    val onSingleClickListenerFactory get() = analyticsState
    val clickWrapper get() = analyticsState
    val clickHandler get() = analyticsState
    /**
     * Attributes sent with the screen view in onResume through screenParams(); setScreenParams
     * replaces the whole map.
     */
    open var properties: Map<String, Any> = emptyMap()
    /**
     * Written only by setLoading3 and read only in onResume, so a change takes effect at the next
     * resume.
     */
    private var trackingEnabled = true

    open fun screenParams(): Map<String, Any> = properties

    /**
     * Either coarse or fine location is enough, so approximate-only access counts as granted.
     */
    fun hasLocationPermission() = ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.ACCESS_COARSE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

    /** Whether LocationService.register may go on without asking for the permissions; no screen does. */
    open fun skipsLocationPermissionCheck(): Boolean = false

    fun openExternalUrl(url: String) {
        val uri: Uri = Uri.parse(url)
        // Uri.parse does not validate, so a missing path is the only test here: a URI without one,
        // such as an opaque mailto link, gets the alert instead of a view intent.
        uri.path?.let {
            val webPageIntent = Intent(Intent.ACTION_VIEW)
            webPageIntent.data = uri
            startActivity(webPageIntent)
        } ?: run {
            val message = "Tried to navigate to an invalid url $url"
            logger.warn(message)
            showAlertDialog(
                title = "Unable to open link",
                message = "Tried to navigate to an invalid url",
                positiveButton = AlertAction("OK", NoOpHandler)
            )
        }
    }

    override fun trackEvent(
        eventName: String,
        attributes: Map<String, Any>?,
        valueToSum: Double?,
    ) {
        // Events go to the Facebook logger only when the user has opted in to tracking. Every
        // attribute value is sent in its string form.
        if (androidFacebookSdkHelper.userTrackingOptInProvider.getOptInStatus() == OptInStatus.OPTED_IN) {
            val parameters = Bundle().apply {
                attributes?.forEach {
                    putString(it.key, it.value.toString())
                }
            }
            val appEventsLogger = androidFacebookSdkHelper.appEventsLogger
            // A non-null valueToSum selects the logEvent overload that carries a numeric value.
            // With null attributes the bundle is simply empty.
            if (valueToSum != null) {
                appEventsLogger.logEvent(eventName, valueToSum, parameters)
            } else {
                appEventsLogger.logEvent(eventName, parameters)
            }
        }
    }

    fun openWebView(url: String, newActivity: WebViewParameters) {
        // Goes through configManager, so calling this before onCreate hits an uninitialised
        // lateinit.
        ensureWebViewAvailable(configManager, StartWebViewForResultAction(this, url, newActivity))
    }

    fun setTransparentStatusBar() {
        // Translucent status must be cleared and system-bar backgrounds enabled for statusBarColor
        // to apply; the fullscreen layout flag lets content draw under the now transparent bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = ContextCompat.getColor(this, R.color.transparent)
    }

    override fun showLogin(
        callback: LoginDelegate?,
        screen: ScreenName?,
        isEnabled: Boolean,
        forUserEmail: String,
        isForced: Boolean,
    ) {
        // The callback is added to the login delegates even when null, before e0_2.n is called.
        Injector.from(this).loginListeners().delegates.add(callback)
        e0_2.n(this, screen, forUserEmail, isEnabled, isForced)
    }

    override fun trackEventWithCallback(screen: ScreenName, callback: ActionCallback?) {
        // The callback is added to the navigation delegates before navigating to the screen.
        Injector.from(this).navigationListeners().delegates.add(callback)
        ScreenNavigator.navigate(this, screen)
    }

    override fun showContent(url: HttpUrl, target: WebViewParameters?, openInWebView: Boolean) {
        openUrl(url.toString(), newActivity = target, openInWebView = openInWebView)
    }

    override fun showErrorMessage(message: String) {
        dialogFragmentManager.showMaintenanceWarning(message)
    }

    override fun openUrl(
        urlString: String,
        newActivity: WebViewParameters?,
        openInWebView: Boolean
    ) {
        // The trimmed copy only decides emptiness; every later step uses the untrimmed urlString.
        val trimmedUrl: String = urlString.trim()
        val hasReference = trimmedUrl.isNotEmpty()

        if (hasReference) {
            val urlHost = Uri.parse(urlString).host
            if ((urlString.startsWith(WEBSITE_URL) && urlHost == Uri.parse(WEBSITE_URL).host) ||
                (urlString.startsWith(WEBSITE_URL.replace("www.", "")) &&
                        urlHost == Uri.parse(WEBSITE_URL.replace("www.", "")).host) ||
                newActivity?.forceOpenInternally == true
            ) {
                if (openInWebView) {
                    // A web view needs WebViewParameters, so without them even a site link goes to
                    // the external browser.
                    newActivity?.let { parameters ->
                        openWebView(urlString, parameters)
                    } ?: run {
                        openExternalUrl(url = urlString)
                    }
                } else {
                    val deepLinkRouter =
                        DeepLinkRouter(activityToNavigateFrom = this, IntentFactory())
                    val result = deepLinkHandler.resolveDeepLink(urlString)

                    // Links without a native route are opened on the web
                    if (result.type == 1) {
                        newActivity?.let { parameters ->
                            openWebView(urlString, parameters)
                        } ?: run {
                            openExternalUrl(url = urlString)
                        }
                    } else {
                        deepLinkRouter.handleDeepLink(
                            result,
                            true
                        )
                    }
                }
            } else {
                // Links on any other host always leave the app.
                openExternalUrl(url = urlString)
            }

        } else {
            // An empty or whitespace-only string is only logged, and nothing opens.
            Log.e("Url link", "No url found")
        }
    }

    override fun setScreenParams(parameters: Map<String, Any>) {
        this.properties = parameters
    }

    override fun navigateWithDefaults(
        callback: LoginDelegate?,
        screen: ScreenName?,
        isEnabled: Boolean,
        forUserEmail: String,
        isForced: Boolean,
    ) {
        // The config flag picks the login entry point; both branches receive the same arguments.
        if (configManager.isNewLoginFlowEnabled()) navigateToAlternativeLogin(callback, screen, isEnabled, forUserEmail, isForced)
        else showLogin(callback, screen, isEnabled, forUserEmail, isForced)
    }

    private fun navigateToAlternativeLogin(
        callback: LoginDelegate?,
        screen: ScreenName?,
        isEnabled: Boolean,
        forUserEmail: String,
        isForced: Boolean,
    ) {
        Injector.from(this).loginListeners().delegates.add(callback)
        // e0_2.o receives isForced before isEnabled, while e0_2.n in showLogin takes them the
        // other way round; keep each order when editing either call.
        e0_2.o(this, screen, forUserEmail, isForced, isEnabled)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        // Registered as a lifecycle observer so the dialog manager follows this activity's
        // lifecycle.
        dialogFragmentManager = DialogFragmentManager(supportFragmentManager).also {
            lifecycle.addObserver(it)
        }
        sharedAnalyticsHelper = Injector.from(this).sharedAnalyticsHelper()
        deepLinkHandler = Injector.from(this).deepLinkHandler()
        // Must be assigned before FacebookSdkHelper is constructed below, since it is passed in;
        // trackEvent later reads it back through the helper.
        userTrackingOptInProvider = Injector.from(this).userTrackingOptInProvider()
        configManager = Injector.from(this).configManager()
        Injector.from(this).startupService()
        androidFacebookSdkHelper = FacebookSdkHelper(
            userTrackingOptInProvider,
            homeActivity = this@BaseActivity
        )
        LocationServices.getFusedLocationProviderClient(this)
        Injector.from(this).locationService()

        // Set again in onResume, so the holder points at the most recently resumed activity.
        CurrentActivityHolder.currentActivity = this
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 0 is handled; other codes stop after super.
        if (requestCode == 0) {
            // An empty result counts as a denial, like any non-granted entry.
            if (grantResults.isEmpty() || !grantResults.all {
                    it == PackageManager.PERMISSION_GRANTED
                }) {
                // Outcomes: denied with no rationale for any REQUEST_PERMISSIONS entry gives
                // onFailed if location is still held, else onStarted; denied with a rationale
                // gives onFailed if location is held, else onStopped; all granted gives onFailed.
                if (!AppPermissions.REQUEST_PERMISSIONS.any { shouldShowPermissionRationale(it) }) {
                    if (hasLocationPermission()) permissionCallbacks?.onFailed()
                    else permissionCallbacks?.onStarted()
                } else if (hasLocationPermission()) {
                    permissionCallbacks?.onFailed()
                } else permissionCallbacks?.onStopped()
            } else permissionCallbacks?.onFailed()
        }
    }

    private fun BaseActivity.shouldShowPermissionRationale(permission: String): Boolean {
        // Below API 33 the notification permission never reports a rationale; every other
        // permission defers to the platform check.
        val isNotNoficationPermission = BuildCompat.isAtLeastT() ||
                !TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)
        return isNotNoficationPermission && shouldShowRequestPermissionRationale(permission)
    }

    override fun onResume() {
        super.onResume()
        if (trackingEnabled) {
            // Subclasses can override screenParams() to send attributes other than properties.
            sharedAnalyticsHelper.trackScreenView(screenName, screenParams())
        }

        CurrentActivityHolder.currentActivity = this
    }

    override fun setLoading3(isEnabled: Boolean) {
        trackingEnabled = isEnabled
    }

    override fun hideLoading3() {
        // The fragment is dropped after dismissal, so the next showGenericError builds a new one
        // with the new texts.
        loadingDialogFragment?.let(dialogFragmentManager::dismiss)
        loadingDialogFragment = null
    }

    override fun showGenericError(
        dialogTitle: String?,
        message: String?,
        useDarkBackground: Boolean,
    ) {
        // While a fragment exists, a later call's title, message and background are ignored and
        // the existing one is shown again under the "LoadingDialog" tag.
        if (loadingDialogFragment == null) {
            loadingDialogFragment = LoadingDialogFragment().apply {
                this.useBackgroundColor = useDarkBackground
                this.title = dialogTitle
                this.message = message
            }
        }
        loadingDialogFragment?.let {
            dialogFragmentManager.showDialog(dialogFragment = it, tag = "LoadingDialog")
        }
    }

    override fun showAlertDialog(
        title: String,
        message: String?,
        positiveButton: AlertAction?,
        negativeButton: AlertAction?,
        cancelable: Boolean,
        androidCancelHandler: () -> Unit,
    ) {
        // Skipped while the activity is finishing, so no dialog is started on a closing screen.
        if (!isFinishing) {
            e0_2.r(
                this,
                title,
                message,
                positiveButton,
                negativeButton,
                cancelable,
                androidCancelHandler
            )
        }
    }

    fun showReservationExpiryDialog() {
        val builder = AlertDialog.Builder(this@BaseActivity)
        with(builder) {
            setTitle(R.string.reservation_expiry_notification_title)
            setMessage(R.string.reservation_expiry_notification_message)
            // The OK button only dismisses.
            setPositiveButton("OK") { _, _ -> }
            create().show()
        }
    }

    fun isAnimationEnabled() = try {
        // A scale of 0 means animations are off. Any exception, including a missing setting, is
        // treated as enabled.
        Settings.Global.getFloat(
            this.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE
        ) != 0.0f
    } catch (e: Exception) {
        true
    }

    companion object {
        private const val WEBSITE_URL = "https://www.train-operator.example"
    }
}
