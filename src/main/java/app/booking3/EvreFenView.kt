package app.booking3

import app.presenter.MvpView

/** The first-class dining menu screen: one menu per direction, each in its own web view. */
interface EvreFenView : MvpView {
    fun closeSelf()
    fun showBothOptions()
    fun showOutboundOnly()
    fun showInboundOnly()
    fun showOutboundOption(url: String)
    fun showInboundOption(url: String)
}
