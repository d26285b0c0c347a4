package core

import android.content.Context
import app.analytics2.ScreenName
import util.launchRegistration

/** Opens the registration screen for an activity, as BaseScreenFragment does for fragments. */
object ScreenNavigator {
    fun navigate(context: Context, screen: ScreenName?) = launchRegistration(context, screen)
}
