/*
 * Invoking it tells the tab that its tracking flow is complete.
 */
package app.fragment.base

import co.uk.peldemex.BaseFragmentTab

class TabRefreshAction(
    private val tab: BaseFragmentTab
) : () -> Unit {
    override fun invoke() {
        tab.onTrackingFlowComplete()
    }
}
