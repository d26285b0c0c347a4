/*
 * Composable function object that shows the no-earlier-trains view for a fixed list state and runs
 * the supplied action on retry.
 */
package app.trains.list

import androidx.compose.runtime.Composable
import app.zenmenex.TrainListState

class TrainListScreenComposable(
    private val state: TrainListState,
    private val onAction: () -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        renderNoEarlierTrains (
            state = state,
            onRetry = onAction
        )
    }
}
