/*
 * Sends one feedback item through manager.submissionService. If the submit flow fails, a separate
 * coroutine on manager.scope saves the feedback for a later retry. On success, the emitted list of
 * flows is collected one after another, and then success is logged.
 */
package passive.feedback

import app.model.PassiveFeedback
import com.lorrovia.sdk.ubform.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class SubmitPassiveFormFunction(
        private val manager: FormField,
        private val feedback: PassiveFeedback) {
    suspend operator fun invoke() {
        // catch covers only the submit flow, so errors raised while SubmitResultCollector runs the
        // inner flows are not caught here.
        return manager.submissionService.submit(feedback)
                .catch { error ->
                    Logger.logInfo("Add unsent feedback to retry queue")
                    // The save is launched and not awaited, so this handler returns without
                    // waiting for the insert.
                    manager.scope.launch {
                        AddToRetryQueueFunction(manager, feedback)()

                    }
                    Logger.logInfo(error.localizedMessage + "Submit feedback encountered an error. ")
                }
                .collect(SubmitResultCollector)
    }

    private object SubmitResultCollector : FlowCollector<List<Flow<Unit>>> {
        // Collects each submission flow in order, then reports success
        private suspend fun submitAll(value: List<Flow<Unit>>) {
            return value.map { flow -> flow.collect() }.let {
                Logger.logInfo("Submit feedback succeeded")
            }
        }

        override suspend fun emit(value: List<Flow<Unit>>) = submitAll(value)

    }
}
