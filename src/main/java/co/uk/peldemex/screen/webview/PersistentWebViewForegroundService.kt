/*
 * Keeps the app in the foreground with a notification for a bounded time, holding a partial wake
 * lock so the CPU stays awake. Callers use startService and stopService in the companion, which
 * send START or STOP intents that onStartCommand handles; the title, subtitle and lifetime travel
 * as intent extras. START is ignored while the started flag is set. STOP, a dismissed
 * notification, task removal and a system timeout all end in stopForegroundWork. The coroutine
 * scope runs on the main thread and holds the lifetime job, which is cancelled on stop and before
 * each new start.
 */
package co.uk.peldemex.screen.webview

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import exceptions.MissingExtraException
import evrefen.MaxLifetimeTimeoutAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.booking.Logger
import app.booking.ui.PersistentNotificationParameters
import uk.co.icectoc.customer.R

class PersistentWebViewForegroundService : Service(), CoroutineScope by CoroutineScope(Dispatchers.Main + Job()) {
    val logger = Logger("PersistentWebViewForegroundService")
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Guards against a second START: while true, repeated start intents leave the notification,
     * wake lock and job untouched.
     */
    private var started: Boolean = false
    private var job: Job? = null

    /**
     * Cancels the lifetime job, releases the wake lock only if it is still held, then removes the
     * notification and stops the service. Any exception is logged rather than thrown, and started
     * is reset afterwards either way, so a later START can begin again.
     */
    fun stopForegroundWork() {
        logger.info("Stopping the foreground service")
        try {
            job?.cancel()
            wakeLock?.run {
                if (isHeld)
                    release()
            }
            stopForeground(Service.STOP_FOREGROUND_REMOVE)
            stopSelf()
        } catch (e: Exception) {
            logger.warn("Service stopped without being started: ${e.message}")
        }
        started = false
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        logger.info("The foreground service has been created")
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.info("The foreground service has been destroyed")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logger.info("onStartCommand executed with startId: $startId")
        if (intent != null) {
            val action = intent.action
            logger.info("using an intent with action $action")
            when (action) {
                START -> {
                    if (!started) {
                        logger.info("Starting the foreground service task")
                        // From API 34 the service is started with the short service type; earlier
                        // versions take no type argument.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            startForeground(1, buildNotification(intent.parseParameters()), ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE)
                        } else {
                            startForeground(1, buildNotification(intent.parseParameters()))
                        }
                        started = true
                        // Defaults to 5 * 60 * 1000 = 300,000 ms, five minutes, when the extra is
                        // missing.
                        val maxLifetimeMs = intent.getIntExtra(MAX_LIFETIME, 5 * 60 * 1000)
                        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
                        wakeLock =
                            powerManager.newWakeLock(
                                PowerManager.PARTIAL_WAKE_LOCK,
                                powerManager::class.java.simpleName + "::lock"
                            ).apply {
                                // The timeout makes the lock release itself after maxLifetimeMs
                                // even if stopForegroundWork is never reached.
                                acquire(maxLifetimeMs.toLong())
                            }
                        job?.cancel()
                        // MaxLifetimeTimeoutAction is handed the same lifetime and this service,
                        // and runs in the service's main-thread scope.
                        job = launch { MaxLifetimeTimeoutAction(maxLifetimeMs, this@PersistentWebViewForegroundService)() }
                    }
                }
                STOP -> {
                    stopForegroundWork()
                }
                else -> {
                    logger.warn("This should never happen. No action in the received intent")
                }
            }
        } else {
            // A null intent means the system restarted the service; nothing is started.
            logger.warn("Tried to start service with a null intent. It has been probably restarted by the system.")
        }
        // START_REDELIVER_INTENT asks the system to restart the service after it is killed and
        // deliver the last intent again.
        return START_REDELIVER_INTENT
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopForegroundWork()
    }

    /**
     * The system calls this when a short service runs past its allowed time, and the service stops
     * its own work here.
     */
    override fun onTimeout(startId: Int) {
        super.onTimeout(startId)
        stopForegroundWork()
    }

    private fun buildNotification(params: PersistentNotificationParameters): Notification {
        val channel = NotificationChannel(
            "PersistentWebViewForegroundServiceChannel",
            "Incomplete Purchases",
            NotificationManager.IMPORTANCE_DEFAULT,
        ).apply {
            description = "Notifications"
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel with an ID that already exists does not fail, so this can run on
        // every start.
        notificationManager.createNotificationChannel(channel)

        return Notification.Builder(this, "PersistentWebViewForegroundServiceChannel")
            .apply {
                setSmallIcon(R.drawable.ic_stat_notification)
                setColor(getColor(R.color.colorPrimary))
                setContentTitle(params.title)
                setContentText(params.subtitle)
                // Tapping the notification opens the app's launch activity, looked up by package
                // name.
                setContentIntent(
                    PendingIntent.getActivity(
                        this@PersistentWebViewForegroundService,
                        0,
                        packageManager.getLaunchIntentForPackage("uk.co.icectoc.customer"),
                        PendingIntent.FLAG_IMMUTABLE
                    )
                )
                // Dismissing the notification sends a STOP intent back to this service.
                setDeleteIntent(
                    PendingIntent.getService(
                        this@PersistentWebViewForegroundService,
                        1,
                        Intent(this@PersistentWebViewForegroundService, PersistentWebViewForegroundService::class.java).apply {
                            action = STOP
                        },
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
            }
            .build()
    }

    companion object {
        private const val START = "START"
        private const val STOP = "STOP"
        private const val TITLE = "PersistentWebViewForegroundService:notificationTitle"
        private const val SUBTITLE = "PersistentWebViewForegroundService:notificationSubtitle"
        private const val MAX_LIFETIME = "PersistentWebViewForegroundService:maxLifetimeMs"

        /** Starts the service in the foreground with this notification, for at most maxLifetimeMs. */
        fun startService(context: Context, params: PersistentNotificationParameters, maxLifetimeMs: Int) {
            val intent = Intent(context, PersistentWebViewForegroundService::class.java).apply {
                action = START
                putExtra(TITLE, params.title)
                putExtra(SUBTITLE, params.subtitle)
                putExtra(MAX_LIFETIME, maxLifetimeMs)
            }
            context.startForegroundService(intent)
        }

        /** Ends the foreground work and the service. */
        fun stopService(context: Context) {
            // Stopping is sent as a STOP intent rather than through stopService, so onStartCommand
            // runs stopForegroundWork and releases the wake lock.
            context.startService(Intent(context, PersistentWebViewForegroundService::class.java).apply { action = STOP })
        }

        /**
         * Throws MissingExtraException naming the key when the title or subtitle extra is absent,
         * which fails the START before startForeground runs.
         */
        internal fun Intent.parseParameters() =
            PersistentNotificationParameters(
                getStringExtra(TITLE) ?: throw MissingExtraException(TITLE),
                getStringExtra(SUBTITLE) ?: throw MissingExtraException(SUBTITLE),
            )
    }
}
