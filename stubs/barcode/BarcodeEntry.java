// ML Kit stand-in: ML Kit's Barcode in the compiled form the first-commit BarcodeScanCallback reads
// (barcode.rawValue()); com.google.mlkit.vision.barcode.common.Barcode extends it.
package barcode;

import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;

public class BarcodeEntry {
  public final BarcodeSource barcode;

  public BarcodeEntry(BarcodeSource barcode) {
    this.barcode = barcode;
  }
}
