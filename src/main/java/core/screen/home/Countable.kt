/*
 * Declares a single size() method for internal types that report a count.
 */
package core.screen.home

internal interface Countable {
    fun size(): Int
}
