/*
 * Callback interface with a single run method that takes no arguments.
 */
package app.presenter

interface ActionCallback {
    fun run()
}
