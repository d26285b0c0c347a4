package passive.feedback

import app.model.PassiveFeedback
import kotlinx.coroutines.flow.Flow

/** Sends passive feedback: one flow per request it takes, each completing when its request is sent. */
interface FormService {
    fun submit(feedback: PassiveFeedback): Flow<List<Flow<Unit>>>
}
