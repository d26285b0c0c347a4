// CameraX's ImageProxy (androidx.camera:camera-core) under its shrunk name, as the first-commit
// proxies a_2 (AndroidImageProxy) and d_2 (ForwardingImageProxy) call it: a() height, b() width,
// l0() planes, K0() the android.media.Image, F0() the image info; k_2.a_2 is ImageProxy.PlaneProxy
// (a() buffer, b() pixel stride, c() row stride). It extends the real ImageProxy, so these proxies
// are CameraX images.
package androidx.camera.core;

import android.graphics.Rect;
import android.media.Image;

import frameinfo.FrameInfo;

import java.nio.ByteBuffer;

public interface k_2 extends ImageProxy {
  int a();

  int b();

  k_2.a_2[] l0();

  Image K0();

  FrameInfo F0();

  @Override
  default int getHeight() {
    return a();
  }

  @Override
  default int getWidth() {
    return b();
  }

  @Override
  default ImageProxy.PlaneProxy[] getPlanes() {
    return l0();
  }

  @Override
  default Image getImage() {
    return K0();
  }

  @Override
  default ImageInfo getImageInfo() {
    return F0();
  }

  @Override
  default Rect getCropRect() {
    return K0().getCropRect();
  }

  @Override
  default void setCropRect(Rect rect) {
    K0().setCropRect(rect);
  }

  interface a_2 extends ImageProxy.PlaneProxy {
    ByteBuffer a();

    int b();

    int c();

    @Override
    default ByteBuffer getBuffer() {
      return a();
    }

    @Override
    default int getPixelStride() {
      return b();
    }

    @Override
    default int getRowStride() {
      return c();
    }
  }
}
