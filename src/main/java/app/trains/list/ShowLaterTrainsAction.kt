/*
 * Callable that forwards the later-trains retry tap to the view model.
 */
package app.trains.list

class ShowLaterTrainsAction (
    private val viewModel: TrainListView
) : () -> Unit {

    override fun invoke() {
        viewModel.onShowLaterTrainsTapped()
    }
}
