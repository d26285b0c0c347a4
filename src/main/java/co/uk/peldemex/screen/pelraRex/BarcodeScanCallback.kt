/*
 * Forwards the first barcode that has a readable raw value to the listener; each unreadable
 * barcode before it only logs a warning.
 */
package co.uk.peldemex.screen.pelraRex

import android.util.Log
import barcode.BarcodeEntry

class BarcodeScanCallback(
  val listener: TicketBarcodeScannerActivity.BarcodeAnalyzer
) : Function1<List<BarcodeEntry>, Unit> {
  override fun invoke(barcodes: List<BarcodeEntry>) {
    barcodes.forEach { barcode: BarcodeEntry ->
      barcode.barcode.rawValue()?.let { value: String ->
        listener.onBarcodeDetected(value)
        // This return leaves invoke itself, not just the lambda, so later barcodes in the batch
        // are ignored.
        return
      } ?: Log.w("CameraXBasic", "Barcode detected but no binary could be read")
    }
  }
}
