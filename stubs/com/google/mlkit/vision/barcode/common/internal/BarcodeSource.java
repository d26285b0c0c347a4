// ML Kit stand-in (barcode-scanning-common): the data behind one read barcode.
package com.google.mlkit.vision.barcode.common.internal;

public interface BarcodeSource {
  String rawValue();

  int format();
}
