/*
 * Builds the train list screen from a TrainListView: renderTrainList stacks a title bar over a
 * lazy list built by TrainListContent, which is also given the shortest journey. The earlier and
 * later rows both go through renderStatusContent, which uses a TrainListState to choose a tappable
 * row, a loading icon or an end-of-list message. The two wrappers differ only in message text and
 * row composable.
 */
package app.trains.list

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.zenmenex.TrainListState
import app.login.ui.GothamFonts
import app.login.ui.TitleBar
import app.login.ui.clickable as customClickable
import uk.co.icectoc.customer.R
import androidx.compose.ui.text.font.FontWeight

/**
 * Stacks three fading layers in one centred Box, each shown for exactly one state, so a state
 * matching none of them leaves the slot empty. While one layer fades out and the next fades in,
 * both sit in the Box and briefly overlap.
 */
@Composable
fun renderStatusContent(
    state: TrainListState,
    onRetry: () -> Unit,
    message: String,
    content: @Composable () -> Unit,
) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        AnimatedVisibility(
            visible = state == TrainListState.DEFAULT,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The full-width 24dp clickable box makes the whole row a tap target for onRetry, not
            // just its content.
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(24.dp)
                .customClickable { onRetry() }) {
                content()
            }
        }
        AnimatedVisibility(
            visible = state == TrainListState.LOADING,
            enter = fadeIn(),
            exit = fadeOut(),
            content = TrainsListComposables.arrowIcon,
        )
        AnimatedVisibility(
            visible = state == TrainListState.NO_MORE_JOURNEYS,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The end-of-list message has no click handler, so it cannot trigger onRetry.
            Box(modifier = Modifier.height(24.dp)) {
                Text(
                    message,
                    color = colorResource(R.color.dune),
                    fontSize = 14.sp,
                    fontFamily = GothamFonts.gothamFamily, fontWeight = FontWeight.Normal
                )
            }
        }
    }
}

/**
 * Because getJourneys returns a SnapshotStateList read during composition, changes to that list
 * recompose this screen and recompute the shortest journey.
 */
@Composable
fun renderTrainList(view: TrainListView) {
    // Shortest journey across all journeys (the one tagged fastest), or null when the list is
    // empty. List order does not affect which one is picked.
    val firstRealJourney =
        view.getJourneys().minByOrNull { it.durationInMs }

    Column {
        // Passes the header as a composable lambda and the view's back handler as the title bar's
        // back action.
        TitleBar.showTitleBar(
            { TrainListHeader(view)() }, view::onBackButtonTapped,
        )
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.wildSand))
                .padding(horizontal = 16.dp),
            content = TrainListContent(view, firstRealJourney),
        )
    }
}


/**
 * onRetry fires only from a tap on the row shown in the DEFAULT state.
 */
@Composable
fun renderNoEarlierTrains(state: TrainListState, onRetry: () -> Unit) {
    renderStatusContent(
        state,
        onRetry,
        "Sorry, there are no earlier trains",
        TrainsListComposables.earlierTrainsRow
    )
}

/**
 * Works like renderNoEarlierTrains but uses the later-trains message and laterTrainsRow.
 */
@Composable
fun renderNoLaterTrains(state: TrainListState, onRetry: () -> Unit) {
    renderStatusContent(
        state,
        onRetry,
        "Sorry, there are no later trains",
        TrainsListComposables.laterTrainsRow
    )
}
