package androidx.activity

import app.idle.HideWarningAction
import app.idle.IdleTimer

/**
 * Compiled-form name kept from its caller (IdleTimer): a Runnable that runs the task numbered
 * [id] for [target]. 28 is the idle timer's timeout task, which hides the idle warning.
 */
class b_2(private val target: Any, private val id: Int) : Runnable {
    override fun run() {
        when (id) {
            28 -> HideWarningAction(target as IdleTimer).invoke()
        }
    }
}
