// Stand-in for an internal type of the Lorrovia feedback SDK (not served): only what the app's copies
// of the SDK code use.
package app.initialize

import android.content.Intent

/** The intent campaigns open the app with, and whether an activity on the device takes it. */
class IntentInfo(val intent: Intent, val resolvable: Boolean)
