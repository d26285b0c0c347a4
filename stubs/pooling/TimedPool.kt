// Stand-in for OkHttp's internal RealConnectionPool under a shrunk name (internal in the served
// OkHttp): only the members the app calls.
package pooling

import scheduling.TaskScheduler
import java.util.concurrent.TimeUnit

/** A pool whose entries are timed in [timeUnit] on [scheduler]. */
class TimedPool(val scheduler: TaskScheduler, val timeUnit: TimeUnit)
