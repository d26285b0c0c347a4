/*
 * Shows one web page for a presenter that implements DraneRa's view side, and relays the page's
 * events back to that presenter. onCreate reads the intent extras, seeds the presenter and
 * installs two clients. The chrome client handles console logging, the file chooser, progress and
 * geolocation prompts. The view client filters navigation and errors. onStart exposes the JS
 * interface as "Native" and calls presenter.takeView. navigateBack is the single exit: it stops
 * any foreground service, finishes, and drops the view. Pending callbacks for the file chooser and
 * for geolocation sit in fields until onRequestPermissionsResult or onActivityResult answers them.
 * A paused flag in SharedPreferences lets setHeaders skip loading while the activity is in the
 * background.
 */
package co.uk.peldemex.screen.webview

import app.analytics2.EventSource
import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Browser
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.fragment.base.BaseActivity
import co.uk.peldemex.screen.evletra.TicketPaymentActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.presenter.AlertAction
import dialogs.ExternalLinkDialog
import util.letBoth
import dranera.DraneRa
import dranera.WebViewCookie
import kotlinx.android.synthetic.main.activity_webview.*
import app.booking.Logger
import app.booking.ui.PersistentNotificationParameters
import payment.PaymentStartedFragment
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import util.markHeadings
import util.startPaymentProcessing

/**
 * Hosts a single web page for the presenter (DraneRa). It relays file-chooser,
 * geolocation, payment-completion and error events, and can keep a foreground service running
 * while the page is open.
 */
class WebViewActivity : BaseActivity(), DraneRa {

  /**
   * Comes from EXTRA_URL in onCreate, and the !! throws if that extra is missing. setHeaders loads
   * this URL, and authenticateAndLoad uses it as the cookie URL when none is given.
   */
  private lateinit var url: String
  /**
   * Records a main-frame load failure so that onProgressChanged keeps the error view visible at
   * 100%.
   */
  private var hasError: Boolean = false
  /**
   * Only showPollComplete sets this. While it is true, onResume shows the payment dialog again,
   * because onStop dismisses it.
   */
  private var paymentPending: Boolean = false
  /**
   * Kept so that onStop can dismiss the dialog before the activity state is saved.
   */
  private var paymentStartedDialogFragment: PaymentStartedFragment? = null
  /** Set when returning from the file chooser so onStart doesn't attach the view again */
  private var fileChooserReturned: Boolean = false
  /**
   * When true, a main-frame navigation to path "/" closes the screen with a sign-in toast.
   */
  private var closeOnAccountCreated: Boolean = false
  /**
   * When false, back skips the WebView history and leaves the screen.
   */
  private var canNavigateBack = true
  private var openedByLogin: Boolean = false
  /**
   * True while this screen owns the foreground service. navigateBack and onDestroy clear it, so
   * the service is stopped and tracked only once.
   */
  private var persistent: Boolean = false
  /**
   * Origin and callback of a geolocation prompt, stored only while the location permission or
   * settings flow is under way.
   */
  private var geolocationOrigin: String? = null
  private var geolocationCallback: GeolocationPermissions.Callback? = null
  private var filePathCallback: ValueCallback<Uri?>? = null
  /**
   * The WebView's pending multi-file callback. It is answered in onActivityResult for request
   * 1003.
   */
  private var filePathsCallback: ValueCallback<Array<Uri>>? = null
  /**
   * Built in onCreate and attached to pages under the name "Native" in onStart.
   */
  private lateinit var jsInterface: WebViewInterface
  private var extraAuthToken: String? = null
  private var persistentNotificationTitle: String? = null
  private var persistentNotificationSubtitle: String? = null
  private var chatbotWebview: Boolean = false

  /**
   * Sends page console output to the app log as "<LEVEL> <message>".
   */
  private val jsConsoleLogger = Logger("WebViewJSConsole")

  /**
   * This is a non-null empty list, so the null check in the calendar branch of handleNavigation
   * always passes.
   */
  private val calendarHandler: List<Any>? = emptyList()

  /**
   * Resolved lazily. Its first use is building jsInterface in onCreate.
   */
  private val presenter by lazy { ComponentProvider.getComponent(this).getWebViewPresenter() }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_webview)
    setSupportActionBar(toolbar)
    markHeadings(this.toolbar)
    // Clears the paused flag that setHeaders reads, so the first header-driven load can happen.
    setActivityPaused(false)
    headerText.text = intent.getStringExtra(EXTRA_TITLE)
    // Hides the action-bar title so that only headerText shows the title.
    supportActionBar?.title = null as String?
    url = intent.getStringExtra(EXTRA_URL)!!
    jsInterface = WebViewInterface(presenter)
    closeOnAccountCreated = intent.getBooleanExtra(EXTRA_CLOSE_ON_ACCOUNT_CREATED, false)
    canNavigateBack = intent.getBooleanExtra(EXTRA_CAN_NAVIGATE_BACK, true)
    openedByLogin = intent.getBooleanExtra(EXTRA_IS_OPENED_BY_LOGIN, false)
    persistent = intent.getBooleanExtra(EXTRA_IS_PERSISTENT, false)
    extraAuthToken = intent.getStringExtra(EXTRA_AUTH_TOKEN)
    persistentNotificationTitle = intent.getStringExtra(EXTRA_PERSISTENT_NOTIFICATION_TITLE)
    persistentNotificationSubtitle = intent.getStringExtra(EXTRA_PERSISTENT_NOTIFICATION_SUBTITLE)
    chatbotWebview = intent.getBooleanExtra(EXTRA_IS_CHATBOT_WEBVIEW, false)

    // Debounced so that fast taps don't trigger back or close twice.
    toolbar.setNavigationOnClickListener(clickDebouncer.debounce(this::onBackPressed))
    closeButton.setOnClickListener(clickDebouncer.debounce(presenter::closeTapped))

    // The presenter is seeded here, before onStart calls takeView.
    presenter.selectPaymentMethod(url)
    presenter.busy = openedByLogin
    presenter.authToken = extraAuthToken
    presenter.currentUrl = url

    // Starts the foreground service at once. onResume starts it again on each resume.
    if (persistent) {
      startPersistentService()
    }

    // The chat variant relabels the close button and removes its icon.
    if (chatbotWebview) {
      closeButton.text = "End chat"
      closeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    webview.webChromeClient = object : WebChromeClient() {

      override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        if (consoleMessage != null) {
          val messageLevel = consoleMessage.messageLevel().name
          val message = consoleMessage.message()
          jsConsoleLogger.info("$messageLevel $message")
        }
        return super.onConsoleMessage(consoleMessage)
      }

      // The WebView expects exactly one answer per chooser, so any earlier pending callback is
      // answered with null before the new one is stored.
      override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
      ): Boolean {
        if (this@WebViewActivity.filePathCallback != null) {
          this@WebViewActivity.filePathCallback!!.onReceiveValue(null as Uri?)
          this@WebViewActivity.filePathCallback = null
        }
        if (this@WebViewActivity.filePathsCallback != null) {
          this@WebViewActivity.filePathsCallback!!.onReceiveValue(null)
        }
        this@WebViewActivity.filePathsCallback = filePathCallback
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        // Request code 1003 marks this chooser in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), 1003)
        // Returning true tells the WebView the app will answer the callback itself.
        return true
      }

      override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        Log.d("WebViewActivity", "Progress: $newProgress")
        // The error view is only updated once loading reaches 100. It reads hasError, which
        // onReceivedError sets and onPageStarted and reloadPage clear.
        progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
        if (newProgress == 100 && view != null) {
          errorView.visibility = if (hasError) View.VISIBLE else View.GONE
          // After each full load, the presenter receives the URL the view actually ended up on.
          presenter.onUrlChanged(view.url.toString())
        }
      }

      // Stale prompt state is cleared first. When the permission is missing, the prompt is kept
      // and request 1001 is started; otherwise access is granted right away.
      override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
      ) {
        geolocationOrigin = null
        geolocationCallback = null
        if (ContextCompat.checkSelfPermission(webview.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
          geolocationOrigin = origin
          geolocationCallback = callback
          ActivityCompat.requestPermissions(this@WebViewActivity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1001)
        } else {
          // The third argument, true, asks the WebView to remember the grant for this origin.
          callback?.invoke(origin, true, true)
        }
      }
    }

    webview.webViewClient = object : WebViewClient() {

      // Captured once by onLoadResource and kept for the life of this client.
      private var googlePayJwt: String? = null

      // Each navigation resets fileChooserReturned, so the next onStart attaches the JS interface
      // and the view again.
      override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
      ): Boolean {
        fileChooserReturned = false
        return handleNavigation(view, request?.url, request?.isForMainFrame == true)
      }

      @Deprecated("")
      override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        fileChooserReturned = false
        return handleNavigation(view, Uri.parse(url), true)
      }

      private fun handleNavigation(view: WebView?, uri: Uri?, isMainFrame: Boolean): Boolean {
        logger.info("WebView navigating to '$uri' isMainFrame: $isMainFrame")

        // Reservation anchors always load inside the page, before any other rule runs.
        if (uri?.toString()?.endsWith("#Reservations") == true) {
          return false
        }

        if (uri?.toString()?.startsWith("mailto:") == true) {
          startActivity(Intent(Intent.ACTION_SENDTO, uri))
          return true
        }

        // PDFs in any frame, and plain-http main-frame pages, are offered outside the app.
        if (uri?.path?.endsWith(".pdf") == true || (uri?.scheme == "http" && isMainFrame)) {
          ExternalLinkDialog.showDialogWithDefaults(this@WebViewActivity, uri.toString())
          return true
        }

        // This rule and the next only notify the presenter. They don't return, so later rules
        // still apply.
        if (isMainFrame && uri?.path?.startsWith("/buy-tickets/transaction-detail") == true) {
          Log.i(javaClass.name, "Tickets booked via WebView, clearing cached journeys")
          presenter.onTicketsPurchaseComplete()
        }

        if (isMainFrame && uri?.path?.startsWith("/reservation-engine/seat-reservation-confirmation") == true) {
          Log.i(javaClass.name, "Reservation-only journey booked via WebView, refreshing cached journeys")
          presenter.onReservationOnlyBookingComplete()
        }

        if (isMainFrame && closeOnAccountCreated && "/" == uri?.path) {
          navigateBack()
          Toast.makeText(webview.context, "Account created. Please sign in", Toast.LENGTH_LONG).show()
          return true
        }

        // Once a Google Pay JWT has been seen, Google Pay links open the save URL built from it.
        if (googlePayJwt != null && uri?.toString()?.startsWith("https://pay.google.com/") == true) {
          ExternalLinkDialog.showDialogWithDefaults(this@WebViewActivity, "https://pay.google.com/gp/v/save/$googlePayJwt")
          return true
        }

        if (uri?.toString()?.contains("addtocalendar") == true && calendarHandler != null) {
          val bundle = Bundle()
          val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()))
          intent.putExtra(Browser.EXTRA_HEADERS, bundle)
          startActivity(intent)
          return true
        }

        // The presenter may consume the URL itself. In that case the current load is stopped as
        // well.
        if (presenter.handleUrlLoading(uri.toString())) {
          view?.stopLoading()
          return true;
        }

        // Payment completion is handled natively, and the WebView never loads that page.
        if (isMainFrame && uri?.path?.startsWith("/mobile-tools/mobile-payment-page/payment-completed") == true) {
          presenter.onPaymentInProgress()
          showPollComplete()
          return true
        }

        return false
      }

      override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Each new page starts error-free, so a failure on a previous page doesn't linger.
        hasError = false
      }

      override fun onLoadResource(view: WebView?, url: String?) {
        if (googlePayJwt !== null) {
          return
        }
        if (url !== null && url.startsWith("https://pay.google.com/")) {
          if (!url.contains("?jwt=")) {
            return
          }
          val jwt = url.substring(url.indexOf("?jwt=") + 5)
          val end = jwt.indexOf("&")
          googlePayJwt = if (end >= 0) jwt.substring(0, end) else jwt
        }
      }

      // Only failures of the main page are shown and reported. The error view appears at once, and
      // hasError keeps it visible when progress reaches 100.
      @TargetApi(Build.VERSION_CODES.M)
      override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
      ) {
        val urlString = request.url?.toString() ?: "Unknown"
        val description = error.description.toString()
        if (shouldIgnoreRequest(request)) {
          logger.warn("Ignoring error '$description' for '$urlString")
        } else {
          errorView.visibility = View.VISIBLE
          hasError = true
          super.onReceivedError(view, request, error)
          logger.warn("Error '$description' for '$urlString")
          presenter.onWebViewError(ERROR_CODE_WEB_VIEW, urlString)
          view.stopLoading()
        }
      }

      // HTTP errors are reported to the presenter with their status code, but they don't show the
      // error view. A missing response is reported as ERROR_OTHER.
      override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
      ) {
        val urlString = request?.url?.toString() ?: "Unknown"
        val statusCode = errorResponse?.statusCode ?: ERROR_OTHER
        if (request == null) {
          logger.info("Ignoring HTTP error $statusCode, request=null")
          return
        }
        if (shouldIgnoreRequest(request)) {
          logger.info("Ignoring HTTP error $statusCode for '$urlString' isMainFrame=${request.isForMainFrame}")
        } else {
          logger.warn("HTTP error $statusCode for '$urlString isMainFrame=${request.isForMainFrame}")
          presenter.onWebViewError(statusCode, urlString)
        }
      }

      // A main-frame request counts only if it matches the page's original URL or its current URL.
      // A main-frame request to any other address is ignored.
      private fun shouldIgnoreRequest(request: WebResourceRequest): Boolean {
        return when {
          // Ignore errors for sub-resources
          !request.isForMainFrame -> true
          // Error if the request is for the page it loaded or is loading
          request.url.toString() == webview.originalUrl -> false
          request.url.toString() == webview.url -> false
          // Ignore the rest
          else -> true
        }
      }
    }

    // JavaScript is required for the "Native" bridge. Pages loaded from file URLs can't reach
    // other files or origins, although file access itself stays on.
    webview.settings.javaScriptEnabled = true
    webview.settings.domStorageEnabled = true
    webview.settings.allowUniversalAccessFromFileURLs = false
    webview.settings.allowFileAccessFromFileURLs = false
    webview.settings.allowFileAccess = true
  }

  /**
   * This tracks a system close only if navigateBack hasn't already stopped the service.
   */
  override fun onDestroy() {
    super.onDestroy()
    if (persistent) {
      this.presenter.trackForegroundServiceClosed(EventSource.System)
      PersistentWebViewForegroundService.stopService(this)
      persistent = false
    }
  }

  override fun onPause() {
    super.onPause()
    // The stored flag makes setHeaders skip loads while the screen is in the background.
    setActivityPaused(true)
  }

  override fun onStart() {
    super.onStart()
    // Coming back from the file chooser restarts the activity. Skipping this step avoids adding
    // the interface and taking the view a second time.
    if (!fileChooserReturned) {
      webview.addJavascriptInterface(jsInterface, "Native")
      presenter.takeView(this)
    }
  }


  override fun onResume() {
    super.onResume()
    setActivityPaused(false)
    if (persistent) {
      startPersistentService()
    }
    // onStop dismissed the dialog, so a payment still in progress shows it again here.
    if (paymentPending) {
      showPaymentStartedDialog()
    }
  }

  /**
   * Uses the custom title and subtitle when letBoth builds parameters from them, and otherwise
   * falls back to APP_RUNNING. The service's maximum lifetime is the presenter's retry limit.
   */
  private fun startPersistentService() {
    this.presenter.trackForegroundServiceOpened()
    val notification = letBoth(persistentNotificationTitle, persistentNotificationSubtitle, ::PersistentNotificationParameters)
      ?: PersistentNotificationParameters.APP_RUNNING
    val maxLifetimeMs = this.presenter.getRetryLimit()
    PersistentWebViewForegroundService.startService(this, notification, maxLifetimeMs)
  }

  override fun onBackPressed() {
    // Web history is used only when it exists, the screen isn't the feedback page and back
    // navigation is allowed. Otherwise the screen closes.
    if (webview.canGoBack() && headerText.text != WEB_VIEW_FEEDBACK_TITLE && canNavigateBack) {
      webview.goBack()
    } else {
      navigateBack()
    }
  }

  /**
   * Stops and tracks the service as a user close first, and clears persistent so onDestroy doesn't
   * track it again. It then finishes, stops loading and detaches the presenter.
   */
  override fun navigateBack() {
    if (persistent) {
      this.presenter.trackForegroundServiceClosed(EventSource.User)
      PersistentWebViewForegroundService.stopService(this)
      persistent = false
    }
    finish()
    webview.stopLoading()
    presenter.dropView()
  }

  override fun onStop() {
    super.onStop()
    // Dismissed here because dialog transactions after the state is saved can fail. onResume
    // recreates the dialog.
    paymentStartedDialogFragment?.let { dialogFragmentManager.dismiss(it) }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      android.R.id.home -> {
        navigateBack()
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  /**
   * Alerts that arrive after finish() are recorded in Crashlytics instead of shown.
   */
  override fun showAlertDialog(
    title: String,
    message: String?,
    positiveAction: AlertAction?,
    negativeAction: AlertAction?,
    cancellable: Boolean,
    androidCancelHandler: () -> Unit
  ) {
    if (!isFinishing) {
      super.showAlertDialog(
        title, message, positiveAction, negativeAction, cancellable, androidCancelHandler
      )
    } else {
      val exception = Exception("Webview tried to show alert when activity had finished")
      FirebaseCrashlytics.getInstance().recordException(exception)
      Log.e(WebViewActivity::class.java.name, "Skipping showAlert", exception)
    }
  }

  override fun showPollComplete() {
    paymentPending = true
    ComponentProvider.getComponent(this).getTicketsConfig()
    // With animation on, payment processing starts from the dialog's callback. Otherwise it starts
    // immediately and the screen closes.
    if (isAnimationEnabled()) {
      showPaymentStartedDialog()
    } else {
      startPaymentProcessing(this)
      navigateBack()
    }
  }

  private fun showPaymentStartedDialog() {
    paymentStartedDialogFragment = PaymentStartedFragment {
      startPaymentProcessing(this@WebViewActivity)
      navigateBack()
    }
    dialogFragmentManager.showDialog(paymentStartedDialogFragment!!, "PaymentStartedDialog")
  }

  /**
   * Uses commit(), which writes synchronously, so setHeaders sees the new value at once. The key
   * is shared with setHeaders.
   */
  private fun setActivityPaused(paused: Boolean) {
    val sharedPreferences =
      getSharedPreferences(packageName, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.putBoolean("activityPaused", paused)
    editor.commit()
  }

  override fun showTicketsComplete() {
    finishWithResult(RESULT_SUCCESS)
  }

  /**
   * Clears the cached journeys and ticket response, and sets the result before navigateBack calls
   * finish(), so the caller receives it.
   */
  private fun finishWithResult(result: Int) {
    ComponentProvider.getComponent(this).getLoggedInSession().clearJourneys()
    ComponentProvider.getComponent(this).getPaymentSession().clearTicketsResponse()
    setResult(result, Intent())
    navigateBack()
  }

  /**
   * Clears hasError first, so the reloaded page isn't shown as failed at 100%.
   */
  override fun reloadPage() {
    hasError = false
    webview.reload()
  }

  override fun getUrl(): String? {
    return webview?.url;
  }

  /**
   * A null URL is ignored.
   */
  override fun loadUrlWithHeaders(url: String?, headers: Map<String, String>?) {
    if (url != null) {
      webview.loadUrl(url, headers)
    }
  }

  /**
   * Loads the intent URL only when the screen isn't paused and the WebView isn't already on that
   * URL. It passes the headers when they are present.
   */
  override fun setHeaders(headers: Map<String, String?>?) {
    val isActivityPaused =
      getSharedPreferences(packageName, Context.MODE_PRIVATE).getBoolean("activityPaused", false)
    if (!isActivityPaused) {
      if (webview.url != url) {
        if (headers != null) {
          webview.loadUrl(url, headers)
        } else {
          webview.loadUrl(url)
        }
      }
    }
  }

  /**
   * CLEAR_TOP with SINGLE_TOP returns to an existing TicketPaymentActivity. FORWARD_RESULT hands
   * this screen's result target on to that activity.
   */
  override fun showPaymentError() {
    val intent = Intent(this, TicketPaymentActivity::class.java)
    intent.addFlags(
      Intent.FLAG_ACTIVITY_SINGLE_TOP or
        Intent.FLAG_ACTIVITY_CLEAR_TOP or
        Intent.FLAG_ACTIVITY_FORWARD_RESULT
    )
    startActivity(intent)
    navigateBack()
  }

  /**
   * Each cookie becomes one Set-Cookie string. For example, name "s", value "v", domain "d" with
   * the secure flag gives "s=v; Path=/; Domain=d; SameSite=Strict; Secure;". The callback runs
   * right after the last setCookie call.
   */
  override fun authenticateAndLoad(cookies: List<WebViewCookie>, url: String?, callback: () -> Unit) {
    val cookieManager = CookieManager.getInstance()
    cookies.forEach {
      val name = it.name
      val value = it.value
      val secure = if (it.secureAttribute) " Secure;" else ""
      cookieManager.setCookie(
        url ?: this@WebViewActivity.url,
        "${name}=${value}; Path=/; Domain=${it.domain}; SameSite=Strict;${secure}"
      )
    }
    callback()
  }

  override fun destroyWebView() {
    // Removes every WebView cookie, not only those set by authenticateAndLoad.
    CookieManager.getInstance().removeAllCookies(null)
  }

  /**
   * Handles request 1001, which onGeolocationPermissionsShowPrompt starts. A grant still waits for
   * GPS: if GPS is off, request 1002 sends the user to location settings.
   */
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (requestCode == 1001) {
      if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        var gps_enabled = false
        // If the provider check throws, GPS is treated as off.
        try {
          gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
          ex.printStackTrace()
        }
        if (gps_enabled) {
          // everything good at this point, approve and let webview process the result
          geolocationCallback?.invoke(geolocationOrigin, true, true)
        } else {
          // gps is off, so ask the user to turn it on before the geolocationCallback is answered
          startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1002)
        }
      } else {
        // If permissions were denied, also deny the geolocation request
        geolocationCallback?.invoke(geolocationOrigin, false, false)
      }
    }
  }

  /**
   * Request 1002 answers the pending geolocation prompt. Request 1003 answers the file chooser and
   * returns. Any other result code equal to RESULT_SUCCESS or RESULT_TICKETS_BOOKED is passed back
   * to this screen's caller.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode === 1002) {
      var isLocationEnabled = false
      val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
      try {
        isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
      } catch (ex: Exception) {
        ex.printStackTrace()
      }
      // If location is still off, the request is denied and handling falls through to the
      // result-code checks below.
      if (isLocationEnabled) {
        /*
       * Location permission is accepted and location is turned on, invoke the geolocationCallback
       * this will cause webview to store this response until dismissal or prompt.
       */
        geolocationCallback?.invoke(geolocationOrigin, true, true)
        return
      } else {
        geolocationCallback?.invoke(geolocationOrigin, false, false)
      }
    }
    if (requestCode == 1003) {
      fileChooserReturned = true
      if (resultCode == Activity.RESULT_OK) {
        if (data != null) {
          if (filePathCallback != null) {
            filePathCallback!!.onReceiveValue(data.data)
            filePathCallback = null
          } else if (filePathsCallback != null) {
            // If parsing throws, the callback receives null, as it would for a cancel.
            var result: Array<Uri>? = null
            try {
              result = arrayOf(Uri.parse(data.dataString))
            } catch (e: Exception) {
            }
            filePathsCallback?.onReceiveValue(result)
            filePathsCallback = null
          }
        }
      } else {
        if (filePathCallback != null) {
          filePathCallback!!.onReceiveValue(null)
          filePathCallback = null
        } else if (filePathsCallback != null) {
          filePathsCallback!!.onReceiveValue(null)
          filePathsCallback = null
        }
      }
      // This return keeps chooser results from being read as results from a child screen.
      return
    } else if (resultCode == RESULT_SUCCESS) {
      finishWithResult(RESULT_SUCCESS)
    } else if (resultCode == RESULT_TICKETS_BOOKED) {
      finishWithResult(RESULT_TICKETS_BOOKED)
    }
  }

  /**
   * Intent extra keys are namespaced with the activity name. The result codes are what callers
   * receive through setResult.
   */
  companion object {
    const val NO_FLAGS = 0

    const val EXTRA_TITLE = "WebViewActivity:title"
    const val EXTRA_URL = "WebViewActivity:url"
    const val EXTRA_CLOSE_ON_ACCOUNT_CREATED = "WebViewActivity:closeOnAccountCreated"
    const val EXTRA_CAN_NAVIGATE_BACK = "WebViewActivity:canNavigateBack"
    const val EXTRA_IS_OPENED_BY_LOGIN = "WebViewActivity:isOpenedByLogin"
    const val EXTRA_IS_PERSISTENT = "WebViewActivity:isPersistent"
    const val EXTRA_AUTH_TOKEN = "WebViewActivity:extraAuthToken"
    const val EXTRA_PERSISTENT_NOTIFICATION_TITLE = "WebViewActivity:persistentNotificationTitle"
    const val EXTRA_PERSISTENT_NOTIFICATION_SUBTITLE = "WebViewActivity:persistentNotificationSubtitle"
    const val EXTRA_IS_CHATBOT_WEBVIEW = "WebViewActivity:isChatbotWebview"

    const val RESULT_SUCCESS = 200
    const val RESULT_TICKETS_BOOKED = 210

    /**
     * onBackPressed compares headerText against this title, so the feedback page never uses web
     * history.
     */
    private const val WEB_VIEW_FEEDBACK_TITLE = "Feedback"
    private const val ERROR_CODE_WEB_VIEW = -1
    private const val ERROR_OTHER = -1
  }
}
