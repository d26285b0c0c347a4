// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_ccst_import.
package kotlinx.android.synthetic.main.activity_ccst_import

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import uk.co.icectoc.customer.R

/**
 * Found anew on each read rather than cached as the plugin did, and an absent id throws rather
 * than giving null.
 */
val Activity.backToAccountButton: View
    get() = findViewById<View>(R.id.backToAccountButton) as View

val Activity.ccstErrorDescription: TextView
    get() = findViewById<View>(R.id.ccstErrorDescription) as TextView

val Activity.ccstErrorTitle: TextView
    get() = findViewById<View>(R.id.ccstErrorTitle) as TextView

val Activity.collectionReferenceBody: TextView
    get() = findViewById<View>(R.id.collectionReferenceBody) as TextView

val Activity.collectionReferenceButton: View
    get() = findViewById<View>(R.id.collectionReferenceButton) as View

val Activity.collectionReferenceTitle: TextView
    get() = findViewById<View>(R.id.collectionReferenceTitle) as TextView

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar
