// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_view_barcode.
package kotlinx.android.synthetic.main.activity_view_barcode

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import uk.co.icectoc.customer.R

val Dialog.barcodeImage: ImageView
    get() = findViewById<View>(R.id.barcodeImage) as ImageView

val Dialog.barcodeLayout: LinearLayout
    get() = findViewById<View>(R.id.barcodeLayout) as LinearLayout

val Dialog.barcodeNumber: TextView
    get() = findViewById<View>(R.id.barcodeNumber) as TextView
