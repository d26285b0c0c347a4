/*
 * Passes each task success result unchanged to handler.
 */
package app.fragment.base

import com.google.android.gms.tasks.OnSuccessListener

class SuccessListener(
    private val type: Int,
    private val handler: (Any?) -> Unit
) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        // Each listed type value and any other value makes the same call, so type has no effect on
        // the outcome.
        when (type) {
            0 -> handler(result)
            1 -> handler(result)
            2 -> handler(result)
            3 -> handler(result)
            4 -> handler(result)
            5 -> handler(result)
            6 -> handler(result)
            7 -> handler(result)
            8 -> handler(result)
            else -> handler(result)
        }
    }
}
