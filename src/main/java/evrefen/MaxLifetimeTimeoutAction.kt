/*
 * Suspends for timeoutMillis, then logs and stops the service's foreground work. If the waiting
 * coroutine is cancelled first, it only logs the cancellation and does not stop the work.
 */
package evrefen

import co.uk.peldemex.screen.webview.PersistentWebViewForegroundService
import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException

class MaxLifetimeTimeoutAction(private val timeoutMillis: Int, private val service: PersistentWebViewForegroundService) {
    suspend operator fun invoke() {
        try {
            delay(timeoutMillis.toLong())
            service.logger.log("Foreground service has timed out, exceeding the MAX_LIFETIME of ${timeoutMillis}ms.")
            service.stopForegroundWork()
        } catch (e: CancellationException) {
            service.logger.log("Foreground service timeout has been cancelled")
        }
    }
}
