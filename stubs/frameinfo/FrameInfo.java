// CameraX's ImageInfo (androidx.camera:camera-core) under the name the first-commit image proxies
// use for it.
package frameinfo;

import androidx.camera.core.ImageInfo;

public interface FrameInfo extends ImageInfo {}
