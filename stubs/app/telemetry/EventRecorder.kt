// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its telemetry recorder; only the members its code in the tree calls.
package app.telemetry

import app.telemetry.Telemetry.Fields.RecordField

/** Collects the fields of one recorded step (such as the SDK's start) until [stop] ends it. */
interface EventRecorder {
    fun record(field: RecordField)

    fun stop()
}
