// Stand-in for a Firebase internal step under a shrunk name that the first commit's copied Firebase code names (private in the served library): only the members that code calls.
package perf

import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.GaugeMetric
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.google.firebase.perf.v1.TraceMetric

/** Firebase Performance's logging steps under their shrunk names; they run the library's own private steps. */
object TransportManager {
    private fun run(manager: Any, name: String, metric: Any, metricType: Class<*>, state: ApplicationProcessState) {
        manager.javaClass.getDeclaredMethod(name, metricType, ApplicationProcessState::class.java)
            .apply { isAccessible = true }.invoke(manager, metric, state)
    }

    fun f(manager: com.google.firebase.perf.transport.TransportManager, metric: TraceMetric, state: ApplicationProcessState) =
        run(manager, "lambda\$log\$2", metric, TraceMetric::class.java, state)

    fun e(manager: com.google.firebase.perf.transport.TransportManager, metric: NetworkRequestMetric, state: ApplicationProcessState) =
        run(manager, "lambda\$log\$3", metric, NetworkRequestMetric::class.java, state)

    fun a(manager: com.google.firebase.perf.transport.TransportManager, metric: GaugeMetric, state: ApplicationProcessState) =
        run(manager, "lambda\$log\$4", metric, GaugeMetric::class.java, state)
}
