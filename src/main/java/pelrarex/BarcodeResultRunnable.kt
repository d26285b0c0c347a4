/*
 * A Runnable that hands the whole barcode list to the activity's submitBarcodeValues when run, so
 * the submission can be posted to a thread or handler.
 */
package pelrarex

import co.uk.peldemex.screen.pelraRex.TicketImageImportActivity
import com.google.mlkit.vision.barcode.common.Barcode

class BarcodeResultRunnable(
    private val activity: TicketImageImportActivity,
    private val barcodes: List<Barcode>,
    private val index: Int
) : Runnable {

    override fun run() {
        if (index == 0) {
            activity.submitBarcodeValues(barcodes)
        } else {
            activity.submitBarcodeValues(barcodes)
        }
    }
}
