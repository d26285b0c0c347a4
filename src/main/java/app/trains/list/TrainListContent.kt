/*
 * Fills a lazy list with three parts: a leading earlier-trains item, one journey card per journey
 * from the view model, and a trailing item with the later-trains state. Retry in that trailing
 * item goes through ShowLaterTrainsAction. Cards are keyed by index and journey, and each card
 * gets click and secondary-click handlers bound to the view model.
 */
package app.trains.list

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.zenmenex.PelraRexJourneyOption
import app.ui.helpers.NavigationHelpers

class TrainListContent (
    private val viewModel: TrainListView,
    private val selectedItem: PelraRexJourneyOption?
) : (LazyListScope) -> Unit {

    override fun invoke(content: LazyListScope) {
        content.item {
            EarlierTrainsItemContent (
                view = viewModel,
            )(this)
        }

        val journeys = viewModel.getJourneys()

        content.items(
            count = journeys.size,
            key = { index -> JourneyItemIdSelector(index, journeys[index]) },
        ) { index ->
            val journey = journeys[index]

            val filter = mutableListOf<JourneyFilter>()

            // Only the journey whose id equals the selected option's id is tagged FASTEST.
            if (journey.id == selectedItem?.id) {
                filter.add(JourneyFilter.FASTEST)
            }

            JourneyCard(
                journey = journey,
                modifier = Modifier.fillMaxWidth(),
                journeyFilters = filter,
                onClick = JourneySelectHandler(viewModel),
                onSecondaryClick = JourneyDetailHandler(viewModel)
            )

            // Spacers go only between cards: with three journeys, indices 0 and 1 get one, and
            // index 2 does not. The last index is read from the view model again, not from the
            // captured list.
            if (index < viewModel.getJourneys().lastIndex) {
                NavigationHelpers.DecoratedContent(Modifier.height(8.dp))
            }
        }

        content.item {
            NavigationHelpers.DecoratedContent(Modifier.height(16.dp))

            renderNoLaterTrains(
                state = viewModel.getLaterTrainsState(),
                onRetry = ShowLaterTrainsAction(viewModel)
            )

            NavigationHelpers.DecoratedContent(Modifier.height(16.dp))
        }
    }
}
