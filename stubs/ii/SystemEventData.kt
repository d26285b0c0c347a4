// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its system-event data; only the members its code in the tree calls.
package ii

/** What a system event (app launch, exit or crash) carries, by name. */
class SystemEventData {
    val values: MutableMap<String, Any?> = mutableMapOf()

    /** Stores [value] under [key]; a later value for the same key replaces the earlier one. */
    fun put(value: Any?, key: String) {
        values[key] = value
    }
}
