// Stand-in for the data-transport library's event-store types (internal in the served library): only what the copied callback code uses.
package app.callbacks

object UpgradeDetails2 {
    /** Turns one input (such as a database cursor) into a result. */
    interface UpgradeInfoCompanion {
        fun apply(input: Any?): Any?
    }

    /** One metadata pair stored with an event. */
    data class MetadataEntry(val key: String?, val value: String?)
}
