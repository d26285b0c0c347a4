// ML Kit stand-in: the fields of ML Kit's InputImage under the compiled names the first-commit files
// in mlkit/vision/image read (bitmap, format, width, height, getPlanes). format -1 is a bitmap,
// 35 is YUV_420_888 from a media image. com.google.mlkit.vision.common.InputImage extends it.
package input;

import android.graphics.Bitmap;
import android.media.Image;

public class InputFrame {
  public final Bitmap bitmap;
  public final int format;
  public final int width;
  public final int height;
  public final int rotationDegrees;
  private final Image mediaImage;

  protected InputFrame(
      Bitmap bitmap, Image mediaImage, int format, int width, int height, int rotationDegrees) {
    this.bitmap = bitmap;
    this.mediaImage = mediaImage;
    this.format = format;
    this.width = width;
    this.height = height;
    this.rotationDegrees = rotationDegrees;
  }

  public Image.Plane[] getPlanes() {
    return mediaImage == null ? null : mediaImage.getPlanes();
  }

  public Image getMediaImage() {
    return mediaImage;
  }
}
