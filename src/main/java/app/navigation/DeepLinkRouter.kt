package app.navigation

import android.content.Context
import android.content.Intent
import androidx.core.app.TaskStackBuilder
import app.booking.LinkInfo
import app.booking.ui.WebViewParameters
import app.home.ui.Tab
import co.uk.peldemex.screen.deals.ExploreDealsDestinationSelectionActivity
import co.uk.peldemex.screen.pelraRex.ThirdPartyAppImportActivity
import webview.createIntent

/**
 * Opens the screen that a resolved link leads to (targets as listed in ResultHolder's link
 * table). Tab screens open on the home screen, which hands them the link; other screens open on
 * top of home when the link came from outside the app ([fromApp] false), so Back leads home.
 * Target 1 is a page with no screen of its own and opens on the web, in the in-app web view.
 */
class DeepLinkRouter(
    private val activityToNavigateFrom: Context,
    private val intentFactory: IntentFactory,
) {

    fun handleDeepLink(link: LinkInfo, fromApp: Boolean) {
        val context = activityToNavigateFrom
        val url = link.url
        val intent: Intent = when (link.type) {
            // In the in-app web view: a browser intent for a /mobile/ link would come back to LaunchActivity.
            1 -> context.createIntent(url, WebViewParameters(""))
            2 -> intentFactory.root(context, Tab.HOME)
            3, 4 -> intentFactory.root(context, Tab.PLAN_AND_BUY, url)
            5 -> intentFactory.root(context, Tab.JOURNEYS, url)
            6 -> intentFactory.root(context, Tab.JOURNEYS, url).putExtra("RootActivity:intentLaunchJourneyType", "PAST")
            13 -> intentFactory.root(context, Tab.JOURNEYS, url).putExtra("RootActivity:intentLaunchItinerary", HashMap(link.parameters))
            7 -> intentFactory.root(context, Tab.ACCOUNT, url)
            8 -> intentFactory.root(context, Tab.HOME, displayHelp = true)
            9 -> intentFactory.root(context, Tab.HOME, url).putExtra("RootActivity:displayJoinLoyalty", true)
            10 -> intentFactory.root(context, Tab.ACCOUNT, url).putExtra("RootActivity:displayPelraRex", true)
            11 -> intentFactory.root(context, Tab.HOME, url).putExtra("RootActivity:displayCompetition", true)
            12 -> intentFactory.screen(context, ThirdPartyAppImportActivity::class.java, url)
            14 -> intentFactory.root(context, Tab.HOME, url).putExtra("LorroviaSurveyEventName", link.segments.firstOrNull())
                .putExtra("LorroviaSurveyCustomVariables", HashMap(link.parameters))
            15 -> intentFactory.root(context, Tab.HOME, url).putExtra("LorroviaFormId", link.segments.firstOrNull())
                .putExtra("LorroviaFormcustomVaiables", HashMap(link.parameters))
            16 -> intentFactory.screen(context, ExploreDealsDestinationSelectionActivity::class.java, url)
            else -> throw IllegalArgumentException("No route for link type ${link.type}")
        }
        val opensOwnScreen = intent.component?.className != co.uk.peldemex.screen.home.RootActivity::class.java.name &&
            link.type != 1
        if (opensOwnScreen && !fromApp) {
            TaskStackBuilder.create(context)
                .addNextIntent(intentFactory.root(context, Tab.HOME))
                .addNextIntent(intent)
                .startActivities()
        } else {
            context.startActivity(intent)
        }
    }
}
