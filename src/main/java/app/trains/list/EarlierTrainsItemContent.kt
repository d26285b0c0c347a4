/*
 * Renders the earlier-trains slot of a lazy list by passing the view's earlier-trains state and
 * its show-earlier callback to renderNoEarlierTrains.
 */
package app.trains.list

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// List item showing the "earlier trains" row between two spacers
class EarlierTrainsItemContent(private val view: TrainListView) :
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Spacer(modifier = Modifier.height(16.dp))
        // Tapping the row in its default state calls onShowEarlierTrainsTapped on the view.
        renderNoEarlierTrains(view.getEarlierTrainsState(), view::onShowEarlierTrainsTapped)
        Spacer(modifier = Modifier.height(16.dp))
    }
}
