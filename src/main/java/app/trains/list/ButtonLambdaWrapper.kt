/*
 * Captures the arguments of one composable call so it can be re-run later as a (Composer, Int)
 * function, the shape a restart callback takes.
 */
package app.trains.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.zenmenex.TrainListState

/**
 * Restarts the composition of [TrainListComposables.renderNoLaterTrains] with the captured arguments.
 */
class ButtonLambdaWrapper(
    private val modifier: TrainListState,
    private val onClick: () -> Unit,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, ignored: Int) {
        val content: @Composable () -> Unit = { renderNoLaterTrains(modifier, onClick) }
        // The cast relies on a composable lambda being callable with a Composer and change flags;
        // the stored flags, with their lowest bit set, replace the ignored incoming Int.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, updateChangedFlags(changed or 1))
    }
}
