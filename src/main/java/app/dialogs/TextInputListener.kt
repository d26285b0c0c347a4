/*
 * Callback that receives a changed text value as a plain string.
 */
package app.dialogs

interface TextInputListener {
    fun onValueChanged(input: String)
}
