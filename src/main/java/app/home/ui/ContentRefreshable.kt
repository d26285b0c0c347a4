/*
 * Declares one no-argument, no-result method, refreshContent, for types that can be asked to
 * refresh.
 */
package app.home.ui

interface ContentRefreshable {
    fun refreshContent()
}
