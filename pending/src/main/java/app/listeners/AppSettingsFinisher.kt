package app.listeners

import co.uk.peldemex.screen.appSettings.AppSettingsActivity
import kotlin.jvm.internal.FunctionReference

/**
 * Bound reference to AppSettingsActivity.finish(). receiver must be an AppSettingsActivity, or
 * invoke throws ClassCastException.
 */
class AppSettingsFinisher(receiver: Any?) :
    Function0<Unit>, FunctionReference(
        0,
        receiver,
        AppSettingsActivity::class.java,
        "finish",
        "finish()V",
        0
    ) {
    override fun invoke() {
        (receiver as AppSettingsActivity).finish()
    }
}
