// ML Kit stand-in (barcode-scanning): the detection task, handed on to ZXing. The frame is turned
// into NV21 by the first-commit ImageBufferConverter, and ZXing reads its luminance plane.
package com.google.mlkit.vision.barcode;

import com.google.mlkit.common.sdkinternal.MLTask;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import errors.VisionException;
import input.InputFrame;
import mlkit.vision.image.FrameFormatChecker;
import mlkit.vision.image.ImageBufferConverter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes at most one barcode per frame through ZXing, so a frame holding several barcodes gives
 * one entry, unlike ML Kit, which returns every barcode it finds.
 */
final class ZxingBarcodeTask implements MLTask {
  private final MultiFormatReader reader = new MultiFormatReader();
  private final FrameFormatChecker formatChecker = new FrameFormatChecker();

  ZxingBarcodeTask(BarcodeScannerOptions options) {
    List<BarcodeFormat> formats = new ArrayList<>();
    if ((options.getFormats() & Barcode.FORMAT_AZTEC) != 0) {
      formats.add(BarcodeFormat.AZTEC);
    }
    Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    if (!formats.isEmpty()) {
      hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
    }
    hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    reader.setHints(hints);
  }

  @Override
  public synchronized List b(InputFrame frame) throws VisionException {
    formatChecker.checkFrameFormat(frame);
    ByteBuffer nv21 = ImageBufferConverter.toByteBuffer(frame);
    byte[] luminance = new byte[frame.width * frame.height];
    nv21.rewind();
    nv21.get(luminance);
    PlanarYUVLuminanceSource source =
        new PlanarYUVLuminanceSource(
            luminance, frame.width, frame.height, 0, 0, frame.width, frame.height, false);
    List<Barcode> barcodes = new ArrayList<>();
    try {
      Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
      barcodes.add(new Barcode(new ZxingBarcode(result)));
    } catch (ReaderException notFound) {
      // No barcode in this frame: an empty list, as ML Kit gives.
    } finally {
      reader.reset();
    }
    return barcodes;
  }

  private static final class ZxingBarcode implements BarcodeSource {
    private final Result result;

    ZxingBarcode(Result result) {
      this.result = result;
    }

    @Override
    public String rawValue() {
      return result.getText();
    }

    @Override
    public int format() {
      // Any format other than Aztec is reported as 0 here, while ML Kit reports each detected
      // format's own constant.
      return result.getBarcodeFormat() == BarcodeFormat.AZTEC ? Barcode.FORMAT_AZTEC : 0;
    }
  }
}
