/*
 * Application entry point that builds the single AppComponent at process start, exposes it through
 * getProvider, then configures WebView, push broadcast receivers and tracking flags from the
 * stored opt-in status. It registers itself for activity lifecycle callbacks so currentActivity
 * holds the last started activity, which the ActivityTracker lambda reads, and so the session
 * timer registry shared with the idle timer sees starts and stops. Order in onCreate matters:
 * injection is assigned before every injection access below it and before any activity can call
 * getProvider.
 */
package co.uk.peldemex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.webkit.WebView

import app.network.AuthSessionHandler as AttestationService
import app.attestation.PlayIntegrityAttestationService
import app.attestation.SafetyNetAttestationService
import base.AccountActions
import app.fragment.base.CurrentActivityGetter
import app.fragment.base.CurrentActivityProvider
import app.fragment.base.ProviderHolder
import app.config2.AppComponent
import component.AppConfiguration
import app.config2.AppInfo
import component.DefaultAppComponent
import app.config.ConfigManager
import app.feedback2.LorroviaFeedbackProvider
import app.idle.IdleTimer
import app.location.LocationService
import logging.logger
import push.receiver.PushEventReceiver
import app.remoteconfig.RemoteConfigManager
import services.AppServices
import app.session.SessionTimerRegistry
import settings.TrackingSettings
import startup.StartupCoroutine
import app.storage.SytaNoCache
import app.storage.StorageProvider
import tracker.ActivityTracker
import app.idfa.OptInStatus
import webview.CrashlyticsSink
import webview.getWebViewMajorVersion

import com.dorsalin.sdk.Dorsalin
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging

import java.util.UUID

open class LnerApplication : Application(), ProviderHolder, Application.ActivityLifecycleCallbacks {

    override fun getProvider(): AppComponent {
        // Throws UninitializedPropertyAccessException if called before onCreate assigns injection.
        return injection
    }

    private lateinit var injection: AppComponent
    /**
     * Assigned in onActivityStarted; reading it before any activity has started throws.
     */
    lateinit var currentActivity: Activity
    /**
     * The same instance is passed to IdleTimer and DefaultAppComponent and is driven by
     * onActivityStarted and onActivityStopped.
     */
    private val lifecycleHelper = SessionTimerRegistry()

    /**
     * Passed as a function reference, so a new list is built on each call with the ConfigManager
     * the caller supplies. The list is empty when both services are off; Play Integrity also needs
     * a non-blank cloud project number, so a value of "  " leaves it out.
     */
    private fun getAttestationServices(configManager: ConfigManager): List<AttestationService> {
        val list = mutableListOf<AttestationService>()

        if (configManager.isSafetyNetEnabled())
            list.add(
                SafetyNetAttestationService(CurrentActivityProvider(this))
            )

        if (configManager.isPlayIntegrityEnabled() && !configManager.getCloudProjectNumber().isBlank())
            list.add(
                PlayIntegrityAttestationService(configManager.getCloudProjectNumber(), CurrentActivityGetter(this))
            )

        return list
    }

    override fun onCreate() {
        super.onCreate()

        // The push token arrives asynchronously and is handed to Dorsalin only on success.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            Dorsalin.handleNewToken(applicationContext, token)
        }

        val analytics = FirebaseAnalytics.getInstance(this)
        val crashlytics = FirebaseCrashlytics.getInstance()
        // From here on, logger output goes to Crashlytics.
        logger.sink = CrashlyticsSink(crashlytics)

        // The companion's context is set before any other component is built here.
        context = applicationContext
        val storageProvider = StorageProvider(context)
        ActivityTracker.debugEnabled = false
        AppServices.debugEnabled = false

        // The lambda reads currentActivity only when invoked, so it throws if called before the
        // first activity start.
        val activityTracker = ActivityTracker { currentActivity }

        val messengerProvider = AppServices(analytics, crashlytics, activityTracker)

        val remoteConfigManager = RemoteConfigManager()
        val appConfiguration = AppConfiguration()

        val version = Build.VERSION.RELEASE
        val packageInfo = packageManager.getPackageInfo(packageName, 1)
        val appVersion: String = packageInfo.versionName

        // Generated once and stored under "UNIQUE_ID"; later launches reuse the stored value and
        // skip the write.
        val uniqueId = storageProvider.get("UNIQUE_ID") ?: UUID.randomUUID().toString().also {
            storageProvider.saveString("UNIQUE_ID", it)
        }
        val appInfo = AppInfo(
            version = version,
            appVersion = appVersion,
            uniqueId = uniqueId,
        )
        val accountActions = AccountActions(this)
        val sytaNoCache = SytaNoCache(this)
        val idleTimer = IdleTimer(lifecycleHelper)
        val feedbackProvider = LorroviaFeedbackProvider(this)

        val appComponent =
            DefaultAppComponent(
                appConfiguration,
                remoteConfigManager,
                appInfo,
                accountActions,
                messengerProvider,
                storageProvider,
                sytaNoCache,
                idleTimer,
                this::getAttestationServices,
                feedbackProvider,
                lifecycleHelper,
                LocationService(this, remoteConfigManager),
                activityTracker

            )
        injection = appComponent

        when {
            // On API 28 and above, a process whose name differs from the package name gets its own
            // WebView data directory suffix, using the full process name. This must happen before
            // any WebView is used in that process.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                // Secondary processes must not share the WebView data directory
                val processName = Application.getProcessName()
                if (packageName != processName) {
                    val suffix = processName

                    getWebViewMajorVersion()?.let {
                        WebView.setDataDirectorySuffix(suffix)
                    }
                }
            }
        }

        getWebViewMajorVersion()?.let {
            // Debugging is switched off only when getWebViewMajorVersion returns non-null.
            WebView.setWebContentsDebuggingEnabled(false)
        }

        // Started once at process start; onActivityResumed calls onStop on the same timer.
        injection.idleTimer.onStart()

        registerActivityLifecycleCallbacks(this)

        // One receiver instance is registered for every action in INTENT_FILTERS.
        registerReceiver(PushEventReceiver(messengerProvider, injection.pushNotificationsAnalyticsHelper))

        val optInStore = injection.optInStore
        val configManager = injection.configManager()

        // The constructed object is not kept.
        StartupCoroutine(this, null)

        // All flags go on only when the prompt is enabled in config and the store says OPTED_IN.
        // Otherwise analytics, crash reporting and personalisation are turned off, and optedIn is
        // left as it was.
        if (configManager.isIdfaPromptEnabled() && optInStore.getOptInStatus() == OptInStatus.OPTED_IN) {
            TrackingSettings.analyticsEnabled = true
            TrackingSettings.crashReportingEnabled = true
            TrackingSettings.personalisationEnabled = true
            TrackingSettings.optedIn = true
        } else {
            TrackingSettings.analyticsEnabled = false
            TrackingSettings.crashReportingEnabled = false
            TrackingSettings.personalisationEnabled = false
        }
        FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC")
    }


    private fun registerReceiver(receiver: PushEventReceiver) {
        // On API 33 and above the receiver is registered as not exported, so only broadcasts from
        // this app reach it; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            INTENT_FILTERS.forEach {
                registerReceiver(
                    receiver,
                    IntentFilter(it),
                    Context.RECEIVER_NOT_EXPORTED
                )
            }
        } else {
            INTENT_FILTERS.forEach {
                registerReceiver(
                    receiver,
                    IntentFilter(it)
                )
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // Updated on every start, so it holds the most recently started activity, which need not
        // be the resumed one.
        currentActivity = activity
        lifecycleHelper.handleStart()
    }

    override fun onActivityResumed(activity: Activity) {
        // Resuming any activity calls onStop on the idle timer.
        injection.idleTimer.onStop()
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        lifecycleHelper.handleStop()
    }

    companion object {
        /**
         * Assigned in onCreate; reading it before then throws.
         */
        lateinit var context: Context

        /**
         * Each action gets its own IntentFilter in registerReceiver.
         */
        private val INTENT_FILTERS = listOf(
            "co.uk.peldemex.SYNORIO_NOTIFICATION_RECEIVED",
            "com.dorsalin.sdk.action.PUSH_CLICKED",
            "com.dorsalin.sdk.action.PUSH_URL_CLICKED",
            "com.dorsalin.sdk.action.PUSH_DEEPLINK_CLICKED",
        )
    }
}
