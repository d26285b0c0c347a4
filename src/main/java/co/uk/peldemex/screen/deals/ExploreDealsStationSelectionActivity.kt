/*
 * Shows a filterable station list for the deals screen, driven by a presenter from the app
 * component through the StationListView callbacks. onCreate wires the toolbar, list and location
 * row to callback objects and attaches the view to the presenter last. showStations filters the
 * data and swaps the adapter's whole list, while showLoading and clearStations only toggle the
 * location row.
 */
package co.uk.peldemex.screen.deals

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.DividerItemDecoration as l_2
import app.deals.journey.StationSelectedCallback
import app.deals.journey.StationSelectionAdapter
import app.deals.journey.StationSelectionStartCallback
import app.deals.journey.StationSelectionStopCallback
import app.fragment.base.BaseActivity
import app.util.ComponentProvider
import core.screen.deals.ExploreDealsOriginPresenter
import core.screen.deals.ExploreDealsStationSelectionBase
import core.screen.deals.StationListView
import journey2.ListItem
import app.fragment.base.e0_2
import kotlinx.android.synthetic.main.activity_explore_deals_station_selection.*
import androidx.core.content.ContextCompat as a_2
import uk.co.icectoc.customer.R

class ExploreDealsStationSelectionActivity : BaseActivity(), StationListView {

    lateinit var presenter: ExploreDealsStationSelectionBase
    lateinit var stationListAdapter: StationSelectionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_deals_station_selection)

        val component = ComponentProvider.from(this)
        presenter = component.stationSelectionPresenter()

        toolbar.setNavigationOnClickListener(clickDebouncer.debounce(StationSelectionStartCallback(this)))

        stationListAdapter = StationSelectionAdapter(StationSelectedCallback(this))
        stationsRecyclerView.layoutManager = LinearLayoutManager(this)
        stationsRecyclerView.adapter = stationListAdapter
        // The 1 here is the vertical orientation constant, matching the vertical
        // LinearLayoutManager above, so dividers are drawn between rows.
        stationsRecyclerView.addItemDecoration(
            l_2(
                this,
                1
            )
        )

        requestLocationView.setOnClickListener(clickDebouncer.debounce(StationSelectionStopCallback(this)))

        // Runs after the adapter and listeners exist, so any view call the presenter makes while
        // taking the view finds stationListAdapter initialised.
        presenter.takeView2(this)
    }

    override fun onResume() {
        super.onResume()

        // On each resume with fine location already granted, the presenter is cast to
        // ExploreDealsOriginPresenter. The injected presenter must be that type, or the cast
        // throws ClassCastException.
        if (a_2.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            (presenter as ExploreDealsOriginPresenter).onFailed()
        }
    }

    override fun showStations(stations: ArrayList<ListItem>) {
        // Only station rows and section headers are shown in the list
        val filteredStations = ArrayList<ListItem>()

        for (station in stations) {
            if (station is ListItem.StationItem || station is ListItem.HeaderItem) {
                filteredStations.add(station)
            }
        }

        // Any other ListItem kind is dropped: one header, two stations and one other item give
        // three rows. notifyDataSetChanged then redraws every row.
        stationListAdapter.stations = filteredStations
        stationListAdapter.notifyDataSetChanged()
    }

    override fun clearStations() {
        requestLocationView.setVisibility(View.GONE)
    }

    override fun showLoading() {
        requestLocationView.setVisibility(View.VISIBLE)
    }

    override fun requestLocationPermission() {
        e0_2.q(this);
    }

    override fun closeScreen() {
        finish()
        // Called right after finish so the hold and slide-out animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
    }
}
