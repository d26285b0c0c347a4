/*
 * Adapts a LoyaltyMemberTapAction, itself a no-argument function, into a Function0 that runs it on
 * every call.
 */
package app.home.ui

import kotlin.jvm.internal.Lambda
import core.screen.home.LoyaltyMemberTapAction

class HomeCallbackInvoker(tapAction: LoyaltyMemberTapAction) :
    Lambda<Unit>(0),
    Function0<Unit> {

    val callback: () -> Unit = tapAction

    override fun invoke() {
        callback.invoke()
    }
}
