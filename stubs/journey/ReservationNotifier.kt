// Stand-in for one of WorkManager's constraint trackers (the battery charging tracker), not served here, under
// its shrunk name: the constructor the app calls.
package journey

import android.content.Context
import tasks.TaskExecutor

/** Tracks the battery charging constraint for [context], on [taskExecutor]. */
class ReservationNotifier(val context: Context, val taskExecutor: TaskExecutor)
