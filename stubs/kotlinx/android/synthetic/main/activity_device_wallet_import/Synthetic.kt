// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_device_wallet_import.
package kotlinx.android.synthetic.main.activity_device_wallet_import

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.uk.peldemex.screen.pelraRex.PelraRexStepListView
import uk.co.icectoc.customer.R

/**
 * Looked up on each read, not cached as the plugin did.
 */
val Activity.deviceWalletImportDescription: TextView
    get() = findViewById<View>(R.id.deviceWalletImportDescription) as TextView

val Activity.deviceWalletImportHeader: TextView
    get() = findViewById<View>(R.id.deviceWalletImportHeader) as TextView

val Activity.pelraRexStepList: PelraRexStepListView
    get() = findViewById<View>(R.id.pelraRexStepList) as PelraRexStepListView

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar
