// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its telemetry field names; only the members its code in the tree calls.
package app.telemetry

/** Names of what an [EventRecorder] records. */
object Telemetry {
    object Fields {
        /** One named value of a recorded step. */
        class RecordField(val name: String, val value: Any?)
    }
}
