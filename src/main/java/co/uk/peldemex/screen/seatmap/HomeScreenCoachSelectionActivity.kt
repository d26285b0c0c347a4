/*
 * Coach chooser for the home-screen seat flow. It uses the same layout as CoachSelectionActivity
 * but a different presenter, adapter and click handler. The presenter is attached in onStart, is
 * detached in onStop, closeSelf and onDestroy, and fills the list through showCoaches.
 */
package co.uk.peldemex.screen.seatmap

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.fragment.base.BaseActivity
import app.seatmap.CoachSelectionAdapter
import app.seatmap.HomeCoachSelectionClickHandler
import app.util.ComponentProvider
import util.markHeadings
import app.seatmap2.CoachBookingOption
import core.model.Direction
import kotlinx.android.synthetic.main.activity_coach_selection.*
import app.seatmap2.HomeCoachSelectionPresenter
import seatmap.HomeCoachSelectionView
import uk.co.icectoc.customer.R

class HomeScreenCoachSelectionActivity: BaseActivity(), HomeCoachSelectionView {
    override fun closeSelf() {
        finish()
        presenter.dropView2()
    }
    override fun showCoaches(direction: Direction, coachList: ArrayList<CoachBookingOption>) {
        this.coachList.layoutManager = LinearLayoutManager(this)
        // Only southbound swaps the end labels; any other direction keeps the layout's text, and
        // backgrounds are never changed here.
        if (direction == Direction.SOUTHBOUND){
            topTrainDirection.text = getString(R.string.train_coaches_back)
            bottomTrainDirection.text = getString(R.string.train_coaches_front)
        }
        val adapter = CoachSelectionAdapter(this, coachList)
        adapter.onCoachClickCallback = HomeCoachSelectionClickHandler(this)
        this.coachList.adapter = adapter
    }

    lateinit var presenter: HomeCoachSelectionPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_selection)
        setTitle(R.string.select_coach_title)
        setSupportActionBar(toolbar)
        toolbar.markHeadings()
        presenter = ComponentProvider.component(this).homeCoachSelectionPresenter()
        // Back taps go to the presenter's onBackButtonTapped rather than finishing directly, so
        // closing is left to the presenter.
        toolbar.setNavigationOnClickListener(clickDebouncer.debounce(presenter::onBackButtonTapped))
    }
    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView2()
    }
    override fun onStart() {
        super.onStart()
        presenter.takeView2(this)
    }
    override fun onStop() {
        super.onStop()
        presenter.dropView2()
    }
}
