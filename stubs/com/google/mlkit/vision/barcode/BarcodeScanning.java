// ML Kit stand-in (barcode-scanning): makes barcode scanners; they run on one background thread.
package com.google.mlkit.vision.barcode;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class BarcodeScanning {
  private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

  private BarcodeScanning() {}

  public static BarcodeScanner getClient(BarcodeScannerOptions options) {
    return new BarcodeScanner(options, EXECUTOR);
  }
}
