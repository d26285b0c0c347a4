// CameraX's SurfaceRequest (androidx.camera:camera-core) under its shrunk name: only the two
// value types the first-commit b_2 and c_2 implement. f_2 is SurfaceRequest.Result (a() result
// code, b() surface); g_2 is SurfaceRequest.TransformationInfo (a() crop rect, b() rotation
// degrees, c() target rotation).
package androidx.camera.core;

import android.graphics.Rect;
import android.view.Surface;

public final class p_2 {
  private p_2() {}

  public abstract static class f_2 {
    public abstract int a();

    public abstract Surface b();
  }

  public abstract static class g_2 {
    public abstract Rect a();

    public abstract int b();

    public abstract int c();
  }
}
