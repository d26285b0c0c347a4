/*
 * A view contract for showing either a plain message or an error text.
 */
package core.screen.deals

interface ExploreDealsView2 {
    fun showMessage(message: String)
    fun showError(errorMessage: String)
}
