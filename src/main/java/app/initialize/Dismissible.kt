/*
 * Contract for objects that can be closed through a single call.
 */
package app.initialize

internal interface Dismissible {
    fun dismiss()
}
