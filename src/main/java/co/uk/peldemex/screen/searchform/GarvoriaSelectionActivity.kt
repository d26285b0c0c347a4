/*
 * Shows a list of garvoria options and passes a tapped row to GarvoriaSelectedAction. The
 * presenter comes from the component in onCreate and fills the screen by calling showRailcards
 * once it holds this view. The view is attached in onStart and detached in onStop, so presenter
 * calls reach it only while the screen is started.
 */
package co.uk.peldemex.screen.searchform

import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.fragment.base.BaseActivity
import app.garvoria.GarvoriaPickerPresenter
import app.garvoria.GarvoriaPickerView
import app.garvoria.GarvoriaDisplayData
import app.ui.searchform.GarvoriaCloseSelfAction
import app.ui.searchform.GarvoriaSelectedAction
import app.ui.selection.GarvoriaOptionAdapter
import app.util.ComponentProvider
import util.markHeadings
import core.model.Garvoria
import kotlinx.android.synthetic.main.activity_choose_railcards.*
import uk.co.icectoc.customer.R

/**
 * Presenter-driven screen for picking a garvoria; it is attached to the presenter only between
 * onStart and onStop.
 */
class GarvoriaSelectionActivity : BaseActivity(), GarvoriaPickerView {
    /**
     * Builds the list fresh on each call: layout manager, a vertical divider, then a new adapter
     * whose click callback is set before the adapter is attached.
     */
    override fun showRailcards(railcards: ArrayList<GarvoriaDisplayData>) {
        garvoriaList.layoutManager = LinearLayoutManager(this)
        garvoriaList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        val adapter = GarvoriaOptionAdapter(railcards)
        adapter.onGarvoriaClickCallback = GarvoriaSelectedAction(this)
        garvoriaList.adapter = adapter
    }
    /**
     * finish only schedules teardown, so the view is dropped here at once; onStop drops it again
     * later.
     */
    override fun finishSelection() {
        finish()
        presenter.dropView2()
    }
    /**
     * Assigned in onCreate; lateinit makes any earlier access throw.
     */
    lateinit var presenter: GarvoriaPickerPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_railcards)
        setTitle(R.string.choose_railcards_header)
        setSupportActionBar(toolbar)
        toolbar.markHeadings()
        presenter = ComponentProvider.component(this).garvoriaPickerPresenter()
        toolbar.setNavigationOnClickListener(clickDebouncer.debounce(GarvoriaCloseSelfAction(this)))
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
