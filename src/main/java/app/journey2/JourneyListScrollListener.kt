package app.journey2

import androidx.recyclerview.widget.RecyclerView

class JourneyListScrollListener(
    private val adapter: JourneyCardView
) : RecyclerView.OnScrollListener() {
    /**
     * Fires on every scroll state change. It passes the layout manager's saved state; nothing is
     * passed when no layout manager is attached.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        recyclerView.layoutManager?.onSaveInstanceState()?.let(adapter.journeyCardClickHandler::onActionCardScroll)
    }
}
