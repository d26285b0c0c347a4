/*
 * Declares a callback contract with a primary and a secondary action.
 */
package app.journey2

interface ActionListener {
    fun onPrimaryAction()
    fun onSecondaryAction()
}
