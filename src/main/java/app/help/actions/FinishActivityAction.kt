/*
 * Callable that finishes the given help activity whenever it is invoked.
 */
package app.help.actions

import co.uk.peldemex.screen.help.HelpActivity

class FinishActivityAction(private val activity: HelpActivity) :
        ()->Unit {
    override operator fun invoke() {
        activity.finish()
    }
}
