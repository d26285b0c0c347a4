/*
 * Shows the facilities of a station in a list, starting from the recommended station passed in the
 * launching intent. onCreate reads two required extras, builds the toolbar, the select button and
 * the facility table, attaches the presenter, and asks it to search for the recommended station.
 * Presenter callbacks switch between the spinner and the table, replace the adapter's stations,
 * show a station name, open location selection, or end the activity. Any activity result makes the
 * presenter clear its search.
 */
package co.uk.peldemex.screen.stationExplorer

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.fragment.base.BaseActivity
import kotlinx.android.synthetic.main.activity_station_explorer.*
import app.station.StationExplorerPresenter
import app.station.StationExplorerView
import stationexplorer.FacilityItemClickListener
import stationexplorer.NavigationClickAction
import stationexplorer.StationSelectClickAction
import stationexplorer.StationTableAdapter
import uk.co.icectoc.customer.R
import app.util.AppUtils
import app.util.ComponentProvider
import util.markHeadings
import java.util.ArrayList

class StationExplorerActivity : BaseActivity(), StationExplorerView {

    lateinit var presenter: StationExplorerPresenter

    lateinit var tableAdapter: StationTableAdapter

    lateinit var recommendedStationCrs: String

    lateinit var journeyStationCrsCodes: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter is fetched before the layout because NavigationClickAction takes it as a
        // constructor argument a few lines later.
        presenter = ComponentProvider[this].stationExplorerPresenter

        // The !! makes the activity throw NullPointerException in onCreate if the launching intent
        // lacks this extra. The same applies to JOURNEY_STATION_CRS_CODES.
        recommendedStationCrs = intent.getStringExtra("RECOMMENDED_STATION_CRS")!!

        journeyStationCrsCodes = intent.getStringArrayExtra("JOURNEY_STATION_CRS_CODES")!!

        setContentView(R.layout.activity_station_explorer)
        setSupportActionBar(stationExplorerToolbar)
        stationExplorerToolbar.markHeadings()
        stationExplorerToolbar.setNavigationOnClickListener(clickDebouncer.debounce(
            NavigationClickAction(presenter)
        ))

        stationSelectButton.setOnClickListener(clickDebouncer.debounce(
            StationSelectClickAction(this)
        ))

        stationExplorerFacilityTable.layoutManager = LinearLayoutManager(this)
        tableAdapter = StationTableAdapter()
        stationExplorerFacilityTable.adapter = tableAdapter
        // The click listener is given this activity and is set after the adapter is attached.
        tableAdapter.listener = FacilityItemClickListener(this)

        // The view is attached before searchStations, so results from the search have a view to
        // reach.
        presenter.takeView(this)

        // The search begins with the CRS code from the intent, not with a station chosen on this
        // screen.
        presenter.searchStations(recommendedStationCrs)
    }

    override fun onResume() {
        super.onResume()
        // The view is attached again on every resume, including the first resume right after
        // onCreate.
        presenter.takeView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }

    override fun showStationList() {
        // The journey CRS codes from the intent are passed through to location selection.
        AppUtils.startLocationSelection(application, this, journeyStationCrsCodes = journeyStationCrsCodes)
    }

    override fun showLoading() {
        // showLoading and showStationEmpty flip the same pair, so exactly one of the spinner and
        // the table is visible.
        loadingSpinner.visibility = View.VISIBLE
        stationExplorerFacilityTable.visibility = View.GONE
    }

    override fun showStationEmpty() {
        loadingSpinner.visibility = View.GONE
        stationExplorerFacilityTable.visibility = View.VISIBLE
    }

    override fun showStationError(stationDisplayName: String) {
        selectedStation.text = stationDisplayName
    }

    override fun hideLoading() {
        finish()
    }

    override fun showRecentStations(stations: ArrayList<*>) {
        // The untyped list is assigned as it is, and notifyDataSetChanged redraws every row
        // instead of only the changed ones.
        tableAdapter.stations = stations
        tableAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This runs for every request and result code, including cancelled results.
        presenter.clearSearch()
    }
}
