/*
 * Saves one feedback item through manager.dao when invoked, and logs an error instead of
 * rethrowing when the insert flow fails.
 */
package passive.feedback

import app.model.PassiveFeedback
import com.lorrovia.sdk.ubform.Logger
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect

internal class AddToRetryQueueFunction(
        private val manager: FormField,
        private val feedback: PassiveFeedback) {
    suspend operator fun invoke() {
        return manager.dao.insertItem(feedback)
                .catch { Logger.logError("Failed to save unsent feedback.") }
                .collect()
    }
}
