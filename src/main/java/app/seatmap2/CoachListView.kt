/*
 * View contract for showing coach options for a direction and closing the screen.
 */
package app.seatmap2

import app.presenter.MvpView
import core.model.Direction

interface CoachListView : MvpView {

    fun showCoachList(direction: Direction, items: ArrayList<CoachOption>)
    fun closeSelf()

}
