/*
 * Lists the train's coaches for choosing one, with top and bottom labels showing which end is the
 * front. The presenter comes from the component in onCreate, is attached in onStart and detached
 * in onStop, and fills the screen through showCoachList. Taps go to CoachSelectionClickHandler and
 * the back icon goes to presenter::onBackButtonTapped. closeSelf and onDestroy also call
 * dropView2, so it can run more than once in one lifetime.
 */
package co.uk.peldemex.screen.seatmap

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.ComponentProvider
import app.fragment.base.BaseActivity
import app.seatmap.CoachOptionAdapter
import app.seatmap.CoachSelectionClickHandler
import util.markHeadings
import app.seatmap2.CoachOption
import core.model.Direction
import kotlinx.android.synthetic.main.activity_coach_selection.*
import app.seatmap2.CoachListPresenter
import app.seatmap2.CoachListView
import uk.co.icectoc.customer.R

class CoachSelectionActivity: BaseActivity(), CoachListView {
    override fun closeSelf() {
        finish()
        presenter.dropView2()
    }
    /**
     * Northbound puts the front label on top with the rounded-top background. Southbound swaps the
     * labels and moves the rounded corners to the bottom label. Any other direction leaves both
     * labels as the layout defines them.
     */
    override fun showCoachList(direction: Direction, coachList: ArrayList<CoachOption>) {
        coachList.let { }
        this.coachList.layoutManager = LinearLayoutManager(this)
        if (direction == Direction.NORTHBOUND) {
            topTrainDirection.text = getString(R.string.train_coaches_front)
            topTrainDirection.setBackgroundResource(R.drawable.coach_option_card_rounded_top_background)
            bottomTrainDirection.text = getString(R.string.train_coaches_back)
            bottomTrainDirection.setBackgroundResource(R.drawable.coach_option_card_background)
        } else if (direction == Direction.SOUTHBOUND){
            topTrainDirection.text = getString(R.string.train_coaches_back)
            topTrainDirection.setBackgroundResource(R.drawable.coach_option_card_background)
            bottomTrainDirection.text = getString(R.string.train_coaches_front)
            bottomTrainDirection.setBackgroundResource(R.drawable.coach_option_card_rounded_bottom_background)
        }
        // A new adapter on each call replaces whatever list was shown before.
        val adapter = CoachOptionAdapter(this, coachList)
        adapter.onCoachClickCallback = CoachSelectionClickHandler(this)
        this.coachList.adapter = adapter
    }

    lateinit var presenter: CoachListPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_selection)
        setTitle(R.string.select_coach_title)
        setSupportActionBar(toolbar)
        toolbar.markHeadings()
        presenter = ComponentProvider.component(this).coachListPresenter()
        // The method reference captures the presenter assigned just above, so this line must stay
        // after that assignment.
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
