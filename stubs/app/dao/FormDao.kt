// Stand-in for an internal type of the Lorrovia feedback SDK (not served): its store of forms and of
// feedback not sent yet; only what the app's copies of the SDK code use.
package app.dao

import app.model.PassiveFeedback
import kotlinx.coroutines.flow.Flow

interface FormDao {
    /** The stored JSON of form [formId]; empty when there is none. */
    fun get(formId: String): Flow<String>

    /** Keeps [feedback] to send again later. */
    fun insertItem(feedback: PassiveFeedback): Flow<Unit>
}
