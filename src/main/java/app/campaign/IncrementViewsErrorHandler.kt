/*
 * Logs a failed view update, preferring the HTTP error message, then the localized message, then a
 * fixed text.
 */
package app.campaign

import app.exception.HttpResponseException
import com.lorrovia.sdk.ubform.Logger

internal class IncrementViewsErrorHandler(private val error: Throwable) {

    fun handle() {
        Logger.logError((error as? HttpResponseException)?.errorMessage ?: error.localizedMessage ?: "Error updating campaign views")
    }
}
