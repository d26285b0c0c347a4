// CameraX's TagBundle (androidx.camera:camera-core) under the name the first-commit image proxies
// use; DEFAULT is the empty bundle.
package tagging;

import android.util.ArrayMap;

import androidx.camera.core.impl.TagBundle;

public final class FrameTags extends TagBundle {
  public static final FrameTags DEFAULT = new FrameTags();

  private FrameTags() {
    super(new ArrayMap<>());
  }
}
