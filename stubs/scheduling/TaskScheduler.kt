// Stand-in for OkHttp's internal TaskRunner under a shrunk name (internal in the served OkHttp):
// only the members the app calls.
package scheduling

/** The app's shared scheduler, handed to pools that expire their entries over time. */
class TaskScheduler private constructor() {
    companion object {
        @JvmField
        val INSTANCE = TaskScheduler()
    }
}
