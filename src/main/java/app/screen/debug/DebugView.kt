/*
 * View contract for the debug screen: two toast switches and an option list.
 */
package app.screen.debug

import app.booking.ui.DebugOption
import app.presenter.MvpView

interface DebugView : MvpView {

	var isAnalyticsToastsEnabled: Boolean

	var isLogicToastsEnabled: Boolean

	fun showToasts(data: List<DebugOption>)
}
