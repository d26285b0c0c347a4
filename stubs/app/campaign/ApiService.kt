// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its campaign service; only the members its code in the tree calls.
package app.campaign

import app.analytics.Analytics
import yh.Settings2

/** The feedback SDK's campaign service: signed-in calls, their analytics and the stored settings. */
class ApiService(val authService: AuthService, val analytics: Analytics, val settings: Settings2)
