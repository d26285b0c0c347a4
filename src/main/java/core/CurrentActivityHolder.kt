package core

import android.app.Activity

/** The activity most recently created or resumed. */
object CurrentActivityHolder {
    var currentActivity: Activity? = null
}
