// Stand-in for a CameraX/camera2 internal class that the first commit's copied camera code names; the served CameraX keeps it internal: only the members that code calls.
package app.callbacks2

import android.util.Log

/** Which of a camera's use cases are attached and active; [refresh] takes in the current state. */
class UseCaseManager {
    val attachState = UseCaseAttachState()

    /** The active use cases as of the last [refresh]. */
    var activeUseCases: Set<String> = emptySet()
        private set

    fun log(message: String, throwable: Throwable?) {
        Log.d("UseCaseManager", message, throwable)
    }

    fun refresh() {
        activeUseCases = attachState.activeUseCases.toSet()
    }

    class UseCaseAttachState {
        internal val activeUseCases = LinkedHashSet<String>()

        fun setUseCaseActive(useCase: String) {
            activeUseCases.add(useCase)
        }

        fun setUseCaseInactive(useCase: String) {
            activeUseCases.remove(useCase)
        }
    }
}
