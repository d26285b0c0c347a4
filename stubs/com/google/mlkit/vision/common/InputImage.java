// ML Kit stand-in (vision-common): an image to read barcodes from, made from a bitmap, a file or a
// camera frame. The data lives in input.InputFrame, the compiled form the ML Kit files read.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.net.Uri;

import input.InputFrame;

import java.io.IOException;
import java.io.InputStream;

public class InputImage extends InputFrame {
  public static final int IMAGE_FORMAT_BITMAP = -1;

  private InputImage(
      Bitmap bitmap, Image mediaImage, int format, int width, int height, int rotationDegrees) {
    super(bitmap, mediaImage, format, width, height, rotationDegrees);
  }

  public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
    return new InputImage(
        bitmap, null, IMAGE_FORMAT_BITMAP, bitmap.getWidth(), bitmap.getHeight(), rotationDegrees);
  }

  public static InputImage fromFilePath(Context context, Uri imageUri) throws IOException {
    // Decoded from the resolver's stream, as ML Kit does (not through MediaStore's getBitmap).
    try (InputStream stream = context.getContentResolver().openInputStream(imageUri)) {
      return fromBitmap(BitmapFactory.decodeStream(stream), 0);
    }
  }

  public static InputImage fromMediaImage(Image image, int rotationDegrees) {
    return new InputImage(
        null, image, image.getFormat(), image.getWidth(), image.getHeight(), rotationDegrees);
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getFormat() {
    return format;
  }

  public Bitmap getBitmapInternal() {
    return bitmap;
  }
}
