/*
 * Contract with separate handlers for dismiss and confirm actions.
 */
package callbacks

interface ActionCallbacks {
    fun onDismiss()
    fun onConfirm()

}
