package app.journey2

import androidx.recyclerview.widget.RecyclerView

class JourneyListScrollListener(
    private val adapter: FormField
) : RecyclerView.OnScrollListener() {
    /**
     * Fires on every scroll state change. It passes the layout manager's saved state, or null when
     * no layout manager is attached.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        adapter.journeyCardClickHandler.onActionCardScrolled(recyclerView.layoutManager?.onSaveInstanceState())
    }
}
