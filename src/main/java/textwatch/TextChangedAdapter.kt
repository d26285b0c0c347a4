package textwatch

import android.text.Editable
import android.text.TextWatcher

/**
 * Text watcher that runs [onChanged] after every edit of the field it watches.
 */
class TextChangedAdapter(private val onChanged: () -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        onChanged()
    }
}
