package androidx.activity

import app.idle.ExpireSessionAction
import app.idle.HideWarningAction
import app.idle.IdleTimer

/**
 * Compiled-form name kept from its caller (IdleTimer): a Runnable that runs the task numbered
 * [id] for [target]. 28 is the idle timer's timeout task: it expires the session (the warning view
 * is told the time is up, then the app state's reservation timer stops).
 */
class b_2(private val target: Any, private val id: Int) : Runnable {
    override fun run() {
        when (id) {
            28 -> ExpireSessionAction(HideWarningAction(target as IdleTimer), target).invoke()
        }
    }
}
