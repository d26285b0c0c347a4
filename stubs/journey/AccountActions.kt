// Stand-in for one of WorkManager's constraint trackers (the battery not low tracker), not served here, under
// its shrunk name: the constructor the app calls.
package journey

import android.content.Context
import tasks.TaskExecutor

/** Tracks the battery not low constraint for [context], on [taskExecutor]. */
class AccountActions(val context: Context, val taskExecutor: TaskExecutor)
