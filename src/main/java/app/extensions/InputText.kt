package app.extensions

import android.widget.EditText

/**
 * Trims the field's text and collapses inner runs of whitespace to one space, e.g.
 * "  12  High  St " becomes "12 High St". The text is only set again when it changes.
 */
fun normalizeInput(editText: EditText) {
    val current = editText.text?.toString() ?: return
    val normalized = current.trim().replace(Regex("\\s+"), " ")
    if (normalized != current) editText.setText(normalized)
}
