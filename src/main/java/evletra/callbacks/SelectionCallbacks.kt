/*
 * Six no-argument callbacks with no default bodies, so implementers must define each one.
 */
package evletra.callbacks

interface SelectionCallbacks {
    fun onOpened()
    fun onClosed()
    fun onRetried()
    fun onCancelled()
    fun onConfirmed()
    fun onDismissed()
}
