package toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import toasts.LogicToasts

/**
 * Shows debug messages about the app's logic as toasts, only while logic toasts are switched on.
 */
interface ToastService {
    fun show(message: String)
}

class ToastServiceImpl(private val context: Context) : ToastService {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun show(message: String) {
        if (!LogicToasts.enabled) return
        // Callers run on any dispatcher; a toast must be shown from the main thread.
        mainHandler.post { Toast.makeText(context, message, Toast.LENGTH_LONG).show() }
    }

    fun log(message: String) = show(message)
}
