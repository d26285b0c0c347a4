/*
 * Declares the settings dispatcher and exception tracker a host supplies.
 */
package app.ui

import qt.CoroutineDispatcher2
import wt.ExceptionHandler

interface HostComponents {

    val settings: CoroutineDispatcher2

    val tracker: ExceptionHandler
}
