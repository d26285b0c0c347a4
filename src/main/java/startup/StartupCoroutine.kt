package startup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import co.uk.peldemex.LnerApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

/**
 * The app's start-up work, begun when this is made: the launch is tracked once, and every later
 * return of the app to the foreground is tracked as a resume. [completion], when given, is
 * resumed once the launch has been tracked.
 */
class StartupCoroutine(application: LnerApplication, completion: Continuation<Unit>?) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        val launchTracker = application.getProvider().appLaunchTracker()
        scope.launch {
            launchTracker.trackAppLaunch()
            completion?.resumeWith(Result.success(Unit))
        }
        var launched = false
        ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                if (launched) scope.launch { launchTracker.onAppResumed() }
                launched = true
            }
        })
    }
}
