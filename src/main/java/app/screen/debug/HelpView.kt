/*
 * Display operations the help presenter drives, on top of the shared MvpView ones.
 */
package app.screen.debug

import app.presenter.MvpView

interface HelpView : MvpView {

	fun openSynorioInbox()
	fun showUnreadMessagesCount(count: Int)
	fun showInboxEntry()
	fun showContactUs()
	fun showCbeUserId(cbeUserId: String)
	fun showTransportPoliceContact()
	fun showDebugNotice()
	fun showSessionInfo()
}
