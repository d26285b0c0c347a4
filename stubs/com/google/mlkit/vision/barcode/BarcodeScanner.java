// ML Kit stand-in (barcode-scanning): a barcode detector; process() reads an image on the
// detector's executor through ZXing (ZxingBarcodeTask).
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.List;
import java.util.concurrent.Executor;

public class BarcodeScanner extends MobileVisionBase<List<Barcode>> {
  BarcodeScanner(BarcodeScannerOptions options, Executor executor) {
    super(new ZxingBarcodeTask(options), executor);
  }

  public Task<List<Barcode>> process(InputImage image) {
    return processBase(image);
  }
}
