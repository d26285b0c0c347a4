package seatmap

import app.presenter.MvpView
import app.seatmap2.CoachBookingOption
import core.model.Direction

/** The home screen coach list: the coaches of the train of the seat map opened from home. */
interface HomeCoachSelectionView : MvpView {
    fun showCoaches(direction: Direction, coachList: ArrayList<CoachBookingOption>)
    fun closeSelf()
}
