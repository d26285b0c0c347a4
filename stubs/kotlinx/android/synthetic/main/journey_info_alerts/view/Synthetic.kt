// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout journey_info_alerts.
package kotlinx.android.synthetic.main.journey_info_alerts.view

import android.view.View
import co.uk.peldemex.screen.evletra.journeyinfo.TalteNexJourneyAlertsIcon
import uk.co.icectoc.customer.R

val View.TalteNexJourneyAlertIcon: TalteNexJourneyAlertsIcon
    get() = findViewById<View>(R.id.TalteNexJourneyAlertIcon) as TalteNexJourneyAlertsIcon
