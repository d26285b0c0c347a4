/*
 * Defines what the train list screen needs from its host: title and subtitle text, the journeys to
 * list, the earlier and later row states, and handlers for user actions.
 */
package app.trains.list

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.zenmenex.PelraRexJourneyOption
import app.zenmenex.TrainListState

interface TrainListView {
    fun getTitle(): String
    fun getSubtitle(): String
    fun getJourneys(): SnapshotStateList<PelraRexJourneyOption>
    fun getEarlierTrainsState(): TrainListState
    fun getLaterTrainsState(): TrainListState
    fun onShowEarlierTrainsTapped()
    fun onShowLaterTrainsTapped()
    fun onBackButtonTapped()
    fun onJourneySelected(journey: PelraRexJourneyOption)
    fun onJourneyDetailTapped(journey: PelraRexJourneyOption)
    fun onRetryTapped()
}
