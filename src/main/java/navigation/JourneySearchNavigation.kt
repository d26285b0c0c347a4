package navigation

import android.app.Activity
import app.home.ui.Tab
import app.navigation.IntentFactory

/** Back to the Plan & buy tab, to search again. */
fun Activity.openJourneySearch() {
    startActivity(IntentFactory().root(this, Tab.PLAN_AND_BUY))
}

/** The user's journeys tab, which tells when there are none; [displayHelp] opens its help too. */
fun Activity.openNoJourneysScreen(displayHelp: Boolean) {
    startActivity(IntentFactory().root(this, Tab.JOURNEYS, displayHelp = displayHelp))
}
