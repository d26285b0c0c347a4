// ML Kit stand-in (barcode-scanning-common): one barcode read from an image. The format constants
// keep ML Kit's values.
package com.google.mlkit.vision.barcode.common;

import barcode.BarcodeEntry;

import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;

public class Barcode extends BarcodeEntry {
  public static final int FORMAT_AZTEC = 4096;

  public Barcode(BarcodeSource source) {
    super(source);
  }

  public String getRawValue() {
    return barcode.rawValue();
  }

  public int getFormat() {
    return barcode.format();
  }
}
