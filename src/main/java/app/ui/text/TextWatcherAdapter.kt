package app.ui.text

import android.text.Editable
import android.text.TextWatcher

/**
 * Text watcher that hands the field's whole text to [onTextChanged] after every edit.
 */
class TextWatcherAdapter(private val onTextChanged: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        onTextChanged(s?.toString().orEmpty())
    }
}
