// Stand-in for the attestation library's (SafetyNet's) result callback under another name: completes a task with the call's result.
package app.safety

import com.google.android.gms.tasks.TaskCompletionSource

class TaskResultCallback(private val source: TaskCompletionSource<*>) {
    @Suppress("UNCHECKED_CAST")
    fun onResult(result: Any?) = (source as TaskCompletionSource<Any?>).setResult(result)

    fun onFailure(error: Exception) = source.setException(error)
}
