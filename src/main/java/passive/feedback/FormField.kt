package passive.feedback

import app.dao.FormDao
import kotlinx.coroutines.CoroutineScope

/** What sending passive feedback needs: the service, the store of unsent feedback, and the scope for retries. */
internal class FormField(val submissionService: FormService, val dao: FormDao, val scope: CoroutineScope)
