// Stand-in for an internal view of the Lorrovia feedback SDK's banners under a shrunk name (not served):
// only what the app's copies of the SDK code use.
package androidx.appcompat.widget

import android.content.Context
import android.widget.LinearLayout

/** A banner's navigation: its back and next buttons in a row. */
open class f_2(context: Context) : LinearLayout(context)
