// ML Kit stand-in (barcode-scanning): which barcode formats a scanner looks for.
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions {
  private final int formats;

  private BarcodeScannerOptions(int formats) {
    this.formats = formats;
  }

  /** The ML Kit format flags, or-ed together. */
  public final int getFormats() {
    return formats;
  }

  public static class Builder {
    private int formats = 0;

    public Builder setBarcodeFormats(int format, int... moreFormats) {
      int all = format;
      for (int f : moreFormats) {
        all |= f;
      }
      formats = all;
      return this;
    }

    public BarcodeScannerOptions build() {
      return new BarcodeScannerOptions(formats);
    }
  }
}
