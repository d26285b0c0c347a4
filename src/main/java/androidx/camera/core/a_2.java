/*
 * Adapts an android.media.Image to the k_2 interface. The constructor wraps each of the image's
 * planes in an a_3 once and builds one BasicFrameInfo from the image's timestamp. The accessors
 * then either delegate to the Image or return those cached objects. Every delegating method is
 * synchronized on the wrapper, and close() closes the underlying Image.
 */
package androidx.camera.core;

import android.graphics.Matrix;
import android.media.Image;

import frameinfo.BasicFrameInfo;
import frameinfo.FrameInfo;
import tagging.FrameTags;

import java.nio.ByteBuffer;

public final class a_2 implements k_2 {

  public final Image a;
  public final a_3[] b;
  public final BasicFrameInfo c;

  public a_2(Image image) {
    this.a = image;
    Image.Plane[] previousPlanes = image.getPlanes();
    // A null plane array becomes an empty array, so l0() returns an array in both cases.
    if (previousPlanes != null) {
      b = new a_3[previousPlanes.length];
      for (int i = 0; i < previousPlanes.length; i++) {
        b[i] = new a_3(previousPlanes[i]);
      }
    } else {
      b = new a_3[0];
    }

    FrameTags config = FrameTags.DEFAULT;

    // The frame info holds the default tags, the image's own timestamp, 0 and an identity matrix.
    // It is built once, and F0() returns that same object on every call.
    c = new BasicFrameInfo(config, image.getTimestamp(), 0, new Matrix());
  }

  @Override
  public final synchronized int a() {
    // a() reports the height and b() reports the width, in that order.
    return a.getHeight();
  }
  @Override
  public final synchronized int b() {
    return a.getWidth();
  }

  @Override
  public final synchronized void close() {
    a.close();
  }

  @Override
  public final synchronized int getFormat() {
    return a.getFormat();
  }

  @Override
  public final synchronized k_2.a_2[] l0() {
    return b;
  }

  public static final class a_3 implements k_2.a_2 {
    public final Image.Plane a;

    public a_3(Image.Plane plane) {
      this.a = plane;
    }

    @Override
    public final synchronized int c() {
      return a.getRowStride();
    }

    @Override
    public final synchronized int b() {
      return a.getPixelStride();
    }

    @Override
    public final synchronized ByteBuffer a() {
      return a.getBuffer();
    }
  }

  @Override
  public final synchronized Image K0() {
    return a;
  }

  @Override
  public final FrameInfo F0() {
    return c;
  }
}
