package clicks

import android.view.View

/**
 * Runs [callback] on every click; [kind] tells which of its screen's buttons it serves.
 */
class CallbackClickListener(private val callback: () -> Unit, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) = callback()
}
