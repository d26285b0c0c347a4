/*
 * Finishes the AppSettingsActivity it was given whenever it is invoked as a zero-argument
 * function.
 */
package app.listeners

import co.uk.peldemex.screen.appSettings.AppSettingsActivity

class AppSettingsFinisher(private val receiver: Any?) :
    Function0<Unit> {
    override fun invoke() {
        (receiver as AppSettingsActivity).finish()
    }
}
