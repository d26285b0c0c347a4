// Stand-in for a Facebook SDK internal under its shrunk name, not public in the served SDK:
// the codeless-events tracker of text fields; only the members the app calls.
package za

import android.widget.EditText

/** Tracks the text fields of a screen for codeless events. */
class d_2 {
    private val trackedFields = mutableListOf<EditText>()

    /** Starts tracking [field]; a field is tracked once. */
    fun b(field: EditText) {
        if (field !in trackedFields) trackedFields.add(field)
    }
}
