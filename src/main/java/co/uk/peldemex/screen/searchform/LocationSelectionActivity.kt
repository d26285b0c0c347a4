/*
 * Lets the user search for and pick stations or suggested routes, while a LocationPresenter
 * decides what is shown through the LocationView callbacks. onCreate links the toolbar, search
 * box, via/avoid tabs and station list to action objects. It then applies the launching intent's
 * extras to the presenter before attaching this view. The list area switches between suggested
 * routes, search results and an error message through setStationsViewState. showEmpty opens a
 * second instance of this screen; if that instance ends with RESULT_NO_RESULTS, this one ends the
 * same way, so the result passes back through every open instance.
 */
package co.uk.peldemex.screen.searchform

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.fragment.base.BaseActivity
import app.journey3.LocationPresenter
import app.journey3.LocationSelectionPresenter
import app.journey3.LocationView
import app.ui.dialogs.showErrorDialog
import app.ui.listeners.EditorActionHandler
import app.ui.searchform.LocationCloseAction
import app.ui.searchform.LocationDoneAction
import app.ui.searchform.LocationItemSelectedAction
import app.ui.searchform.LocationPairSelectedAction
import app.ui.searchform.LocationTextChangedAction
import app.ui.searchform.ViaAvoidOffAction
import app.ui.searchform.ViaAvoidOnAction
import app.ui.selection.StationListAdapter
import app.ui.text.TextWatcherAdapter
import app.util.componentProvider
import util.markHeadings
import journey2.ListItem
import kotlinx.android.synthetic.main.activity_location_selection.*
import uk.co.icectoc.customer.R

class LocationSelectionActivity : BaseActivity(), LocationView {
    lateinit var presenter: LocationPresenter
    /**
     * Created in onCreate with click callbacks for stations and routes; showStations and
     * showRoutes replace its items.
     */
    lateinit var stationsAdapter: StationListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_location_selection)
        setSupportActionBar(toolbar)
        toolbar.markHeadings()

        setSupportActionBar(toolbar)
        supportActionBar?.title = null

        toolbar.setNavigationOnClickListener(clickDebouncer.debounce(LocationCloseAction(this)))

        requestLocationView.setOnClickListener(clickDebouncer.debounce(LocationDoneAction(this)))

        searchBox.addTextChangedListener(TextWatcherAdapter(LocationTextChangedAction(this)))
        searchBox.setOnEditorActionListener(EditorActionHandler(this, 2))

        viaAvoidSwitch.apply {
            setOnLeftTabClickListener(ViaAvoidOnAction(this@LocationSelectionActivity))
            setOnRightTabClickListener(ViaAvoidOffAction(this@LocationSelectionActivity))
        }

        stationsAdapter = StationListAdapter().apply {
            onStationClickCallback = LocationPairSelectedAction(this@LocationSelectionActivity)
            onRouteClickCallback = LocationItemSelectedAction(this@LocationSelectionActivity)
        }
        stationsRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@LocationSelectionActivity)
            adapter = stationsAdapter
            addItemDecoration(DividerItemDecoration(this@LocationSelectionActivity, DividerItemDecoration.VERTICAL))
        }

        presenter = componentProvider().locationPresenter()

        // Extras are applied before takeView in this order: clear, then confirm, then the station
        // codes; a missing extra skips its step.
        if(intent.getBooleanExtra("chooseOriginAndDestination", false)) {
            presenter.onClearSelection()
        }

        if(intent.getBooleanExtra("forceHideSuggestedRoutes", false)) {
            presenter.onConfirmSelection()
        }

        intent.getStringArrayExtra("journeyStationCrsCodes")?.apply {
            presenter.onStationsChanged(toList())
        }
        
        presenter.takeView(this)
    }

    override fun onResume() {
        super.onResume()
        // If the presenter no longer holds this view, the screen closes. Otherwise, when fine
        // location permission is granted, the presenter is cast to LocationSelectionPresenter, so
        // any other LocationPresenter type would throw ClassCastException here.
        if (!presenter.hasView()) {
            logger.e("View is not loaded, closing Location Selection view")
            finish()
            presenter.dropView()
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            (presenter as LocationSelectionPresenter).onFailed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }

    override fun showSelectedStation(title: String) {
        setTitle(title)
        supportActionBar?.title = title
    }

    override fun showNoResults() {
        // A parent instance waiting in onActivityResult sees this code and closes in turn.
        setResult(RESULT_NO_RESULTS)
        finish()
        presenter.dropView()
    }

    override fun showStations(stations: ArrayList<ListItem>) {
        setStationsViewState(3)
        // The search text is set before the items and the single notifyDataSetChanged, so the
        // rebind sees both together.
        stationsAdapter.searchString = searchBox.text.toString()
        stationsAdapter.items = stations
        stationsAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
        viaAvoidSwitchContainer.visibility = View.GONE
    }

    override fun showSuccess() {
        requestLocationView.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        requestLocationView.visibility = View.GONE
    }

    override fun showRoutes(searchBoxPlaceholder: String, routes: List<ListItem>) {
        setStationsViewState(1)
        searchBox.hint = searchBoxPlaceholder
        // Unlike showStations, this leaves the adapter's searchString as it was.
        stationsAdapter.items = routes
        stationsAdapter.notifyDataSetChanged()
    }

    override fun showMessage(errorMessage: String) {
        setStationsViewState(2)
        noStationsError.text = errorMessage
    }

    override fun showError() {
        showErrorDialog(this)
    }

    override fun showEmpty() {
        val options = ActivityOptionsCompat.makeCustomAnimation(
                this, R.anim.slide_in_right, R.anim.slide_out_left
        )

        // The child starts with forceHideSuggestedRoutes set, so its onCreate calls
        // onConfirmSelection; its result comes back to onActivityResult under REQUEST_CODE.
        startActivityForResult(
                Intent(this, LocationSelectionActivity::class.java)
                        .putExtra("forceHideSuggestedRoutes", true), REQUEST_CODE, options.toBundle()
        )
    }

    /**
     * 1: suggested routes, 2: error message, 3: search results.
     */
    fun setStationsViewState(state: Int) {
        // Any value other than 1, 2 or 3 hides both the list and the error text.
        stationsRecyclerView.visibility = if(state == 3 || state == 1) View.VISIBLE else View.GONE
        noStationsError.visibility = if(state == 2) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The request code is not checked, so any child that ends with RESULT_NO_RESULTS closes
        // this screen the same way.
        if (resultCode == LocationSelectionActivity.RESULT_NO_RESULTS) {
            showNoResults()
        }
    }

    companion object {
        const val RESULT_NO_RESULTS = 20
        const val REQUEST_CODE = 1
    }
}
