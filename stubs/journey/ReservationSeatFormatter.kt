// Stand-in for one of WorkManager's constraint trackers (the network state tracker), not served here, under
// its shrunk name: the constructor the app calls.
package journey

import android.content.Context
import tasks.TaskExecutor

/** Tracks the network state constraint for [context], on [taskExecutor]. */
class ReservationSeatFormatter(val context: Context, val taskExecutor: TaskExecutor)
