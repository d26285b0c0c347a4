/*
 * An alert dialog button: a title and a handler, which does nothing by default.
 */
package app.presenter

data class AlertAction(val title: String, val handler: () -> Unit = NoOpHandler)
