/*
 * Builds one byte array or buffer in NV21 order, meaning the full Y plane followed by interleaved
 * V and U samples, from an input frame. Format 35 frames are copied from their three planes. The
 * copy uses bulk reads when the U and V buffers overlap as one interleaved block, and copyPlane
 * for each plane otherwise. Bitmap frames (format -1) are converted pixel by pixel with
 * fixed-point RGB to YUV arithmetic.
 */
package mlkit.vision.image;

import android.graphics.Bitmap;
import android.media.Image;

import com.google.android.gms.common.internal.q_2;

import errors.VisionException;
import input.InputFrame;

import java.nio.ByteBuffer;

/**
 * Converts input frames to NV21 byte buffers.
 */
public final class ImageBufferConverter {

  public static ByteBuffer toByteBuffer(InputFrame image) throws VisionException {
    int imageFormat = image.format;
    if (imageFormat != -1) {
      if (imageFormat == 17) {
        q_2.i(null);
        throw null;
      }
      if (imageFormat != 35) {
        if (imageFormat == 842094169) {
          q_2.i(null);
          throw null;
        } else {
          throw new VisionException("Unsupported image format", 13);
        }
      }
      Image.Plane[] planes = image.getPlanes();
      q_2.i(planes);
      // width holds the pixel count. For 640x480 it is 307200, and the array is 307200 + 76800 +
      // 76800 = 460800 bytes.
      int width = image.width * image.height;
      byte[] nv21Array = new byte[width + (width / 4) + (width / 4)];
      ByteBuffer uBuffer = planes[1].getBuffer();
      ByteBuffer vBuffer = planes[2].getBuffer();
      int vOriginalPos = vBuffer.position();
      int uOriginalLimit = uBuffer.limit();
      // Moving V's start forward one byte and U's end back one byte lets compareTo test whether
      // V's bytes after the first equal U's bytes before the last. That holds when both planes
      // view one interleaved VU block; for 640x480, V must then hold 153599 bytes. Both buffers
      // are restored before any copy.
      vBuffer.position(vOriginalPos + 1);
      uBuffer.limit(uOriginalLimit - 1);
      boolean isPackedYuvInterleaved = vBuffer.remaining() == ((width * 2) / 4) - 2 && vBuffer.compareTo(uBuffer) == 0;
      vBuffer.position(vOriginalPos);
      uBuffer.limit(uOriginalLimit);
      if (isPackedYuvInterleaved) {
        Image.Plane yPlne = planes[0];
        yPlne.getBuffer().get(nv21Array, 0, width);

        ByteBuffer uBufferLocal = planes[1].getBuffer();

        ByteBuffer vBufferLocal = planes[2].getBuffer();
        // Writing the first V byte and then the U plane's bytes in one run lays down V,U,V,U...
        // starting at offset width.
        vBufferLocal.get(nv21Array, width, 1);

        uBufferLocal.get(nv21Array, width + 1, ((width * 2) / 4) - 1);
      } else {
        copyPlane(planes[0], image.width, image.height, nv21Array, 0, 1);
        // U goes to the odd offsets after the Y plane and V to the even ones, each with step 2,
        // which gives the same VU interleaving.
        copyPlane(planes[1], image.width, image.height, nv21Array, width + 1, 2);
        copyPlane(planes[2], image.width, image.height, nv21Array, width, 2);
      }
      return ByteBuffer.wrap(nv21Array);
    }

    Bitmap bitmap = image.bitmap;
    q_2.i(bitmap);
    // Copying to ARGB_8888 lets getPixels read the pixels.
    if (bitmap.getConfig() == Bitmap.Config.HARDWARE) {
      bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, bitmap.isMutable());
    }
    int[] pixels;
    int inputWidth = bitmap.getWidth();
    int inputHeight = bitmap.getHeight();
    pixels = new int[inputWidth * inputHeight];
    bitmap.getPixels(pixels, 0, inputWidth, 0, 0, inputWidth, inputHeight);

    // Chroma takes ceil(w/2) pairs per row over ceil(h/2) rows. For 5x3 the buffer is 15 + 3 * 4 =
    // 27 bytes.
    int planarSize = 2 * ((int) Math.ceil(inputHeight / 2.0));
    ByteBuffer ret = ByteBuffer.allocateDirect((((int) Math.ceil(inputWidth / 2.0))* planarSize) + (inputWidth *
        inputHeight));
    int inputPixel = 0;
    int outputPixelIndex = 0;
    int outputUVIndex = inputWidth * inputHeight;
    for (int j = 0; j < inputHeight; j++) {
      for (int k = 0; k < inputWidth; k++) {
        int inputColor = pixels[inputPixel];
        int red = (inputColor >> 16) & 0xFF;
        int green = (inputColor >> 8) & 0xFF;
        int blue = inputColor & 0xFF;
        // These are fixed-point RGB to YUV weights. A white pixel gives Y = ((56100 + 128) >> 8) +
        // 16 = 235 and U = V = 128.
        int u = ((112 * blue - 38 * red - 74 * green + 128) >> 8) + 128;
        int v = ((112 * red - 94 * green - 18 * blue + 128) >> 8) + 128;
        ret.put(outputPixelIndex++, (byte) Math.min(255, ((66 * red + 129 * green + 25 * blue + 128) >> 8) + 16));
        // inputPixel counts across the whole image, so with an even width one V,U pair is written
        // for each even column of each even row. The puts are absolute, so the returned buffer's
        // position stays 0.
        if (j % 2 == 0 && inputPixel % 2 == 0) {
          ret.put(outputUVIndex++, (byte) Math.min(255, v));
          ret.put(outputUVIndex++, (byte) Math.min(255, u));
        }
        inputPixel++;
      }
    }
    return ret;
  }

  public static final void copyPlane(
      Image.Plane plane, int width, int height, byte[] output, int outputOffset, int outputStep) {
    ByteBuffer buffer = plane.getBuffer();
    buffer.rewind();
    // The row count is the buffer limit rounded up to whole row strides. A 76800-byte plane with
    // row stride 320 gives (76800 + 319) / 320 = 240 rows; an empty buffer copies nothing.
    int limit = (((buffer.limit() + plane.getRowStride()) - 1)
        / plane.getRowStride());
    if (limit == 0) {
    } else {
      // Pixels per row scale width by rows / height: 640 / (480 / 240) = 320 for that chroma
      // plane, and 640 for a full-height Y plane. The reads use absolute positions, so the buffer
      // stays at the position set by rewind.
      int pixelsPerRow = width / (height / limit);
      int row = 0;
      int rowStart = 0;
      while (row < limit) {
        int position = rowStart;
        int col = 0;
        while (col < pixelsPerRow) {
          output[outputOffset] = buffer.get(position);
          outputOffset += outputStep;
          position += plane.getPixelStride();
          col++;
        }
        rowStart += plane.getRowStride();
        row++;
      }
    }
  }
}
