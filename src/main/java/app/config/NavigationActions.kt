/*
 * Contract for a screen to handle back and close actions.
 */
package app.config

interface NavigationActions {
    fun onBack()
    fun onClose()
}
