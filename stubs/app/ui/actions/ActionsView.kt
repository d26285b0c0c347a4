// Stand-in for an internal type of the feedback SDK's form screens (the SDK is not served): only the members the app calls.
package app.ui.actions

/** A form screen with a panel of actions that can be hidden. */
interface ActionsView {
    val panel: Panel

    interface Panel {
        fun hide()
    }
}
