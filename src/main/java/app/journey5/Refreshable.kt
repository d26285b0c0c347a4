/*
 * An interface with a single refresh method that takes no arguments.
 */
package app.journey5

interface Refreshable {
    fun refresh()
}
