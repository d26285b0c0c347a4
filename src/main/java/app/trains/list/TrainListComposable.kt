/*
 * Composable function object that renders the train list for the view model it holds.
 */
package app.trains.list

import androidx.compose.runtime.Composable

class TrainListComposable(
    private val viewModel: TrainListView
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        renderTrainList(viewModel)
    }
}
