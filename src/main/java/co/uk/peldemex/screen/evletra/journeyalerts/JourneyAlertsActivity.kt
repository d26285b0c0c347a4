/*
 * Lists journey bulletins as a column of bulletin views, and closes itself when the presenter
 * reports loading. The presenter is created in onCreate but attached only in onStart and detached
 * in onStop, so the view is attached only while the activity is started. Toolbar back navigation
 * is handed to the presenter through BackButtonFunction.
 */
package co.uk.peldemex.screen.evletra.journeyalerts

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import app.fragment.base.BaseActivity
import app.journey.bulletin.BackButtonFunction
import app.journey.bulletin.JourneyInfoBulletinView
import journeyinfo.JourneyAlertsPresenter
import journeyinfo.JourneyAlertsView
import taltenex.JourneyBulletin
import uk.co.icectoc.customer.R
import app.util.componentOf
import util.markHeadings

class JourneyAlertsActivity : BaseActivity(), JourneyAlertsView {

    private lateinit var presenter: JourneyAlertsPresenter

    override fun showLoading() {
        // Finishes the activity rather than showing any loading indicator.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_journey_alerts)
        setSupportActionBar(findViewById(R.id.toolbar))
        markHeadings(findViewById(R.id.toolbar))
        presenter = componentOf(this).journeyAlertsPresenter()

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(BackButtonFunction(presenter))
    }

    override fun onStart() {
        super.onStart()
        presenter.takeView2(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.dropView2()
    }

    override fun showBulletins(bulletins: ArrayList<JourneyBulletin>) {
        findViewById<LinearLayout>(R.id.journeyAlertsContainer).let {
            // Cleared first so repeated calls replace the list instead of appending to it; an
            // empty list leaves the container empty.
            it.removeAllViews()

            for (item in bulletins) {
                val bulletinView = JourneyInfoBulletinView(this)
                bulletinView.bindBulletin(item)
                it.addView(bulletinView)
            }
        }
    }
}
