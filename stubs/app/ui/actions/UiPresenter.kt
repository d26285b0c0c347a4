// Stand-in for an internal type of the feedback SDK's form fields (the SDK is not served): only the members the copied field code calls.
package app.ui.actions

/** Holds the [callback] that a field's views hand their clicks to. */
interface UiPresenter<T> {
    val callback: T
}
