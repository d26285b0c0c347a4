package app.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.home.ui.Tab
import co.uk.peldemex.screen.home.RootActivity

/** Builds the intents that links lead to. */
class IntentFactory {

    /** The home screen on [tab]; the tab's screen receives [deepLinkUrl] to act on. */
    fun root(context: Context, tab: Tab, deepLinkUrl: String? = null, displayHelp: Boolean = false): Intent =
        Intent(context, RootActivity::class.java)
            .putExtra("RootActivity:intentLaunchPage", tab.name)
            .putExtra("RootActivity:intentDeepLinkUrl", deepLinkUrl)
            .putExtra("RootActivity:displayHelp", displayHelp)

    fun screen(context: Context, activity: Class<*>, deepLinkUrl: String): Intent =
        Intent(context, activity).setData(Uri.parse(deepLinkUrl))
}
