package stationexplorer

import co.uk.peldemex.screen.stationExplorer.StationExplorerActivity
import galvavik.TreeNode

/** A tapped row of the facility table goes to the presenter, which opens, expands or goes back. */
class FacilityItemClickListener(private val activity: StationExplorerActivity) : (TreeNode) -> Unit {
    override fun invoke(node: TreeNode) {
        activity.presenter.selectStation(node)
    }
}
