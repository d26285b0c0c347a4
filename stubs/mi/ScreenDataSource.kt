// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// what campaign targeting is evaluated against; only the members its code in the tree calls.
package mi

import app.initialize.AppInfo
import kotlinx.coroutines.CoroutineScope
import yh.Settings2

/** What campaign targeting is evaluated against: the app and device, the stored values and the SDK's scope. */
class ScreenDataSource(val appInfo: AppInfo, val settings: Settings2, val scope: CoroutineScope)
