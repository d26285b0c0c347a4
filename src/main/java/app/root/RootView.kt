/*
 * Contract the root presenter uses to show its screens and the badge.
 */
package app.root

import app.presenter.MvpView

interface RootView : MvpView {
    fun showTorraRix()
    fun showRetailPrompt()
    fun showBadgeCount(count: Int)
}
