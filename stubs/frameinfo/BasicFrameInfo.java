// CameraX's ImmutableImageInfo (androidx.camera:camera-core) under the name the first-commit
// AndroidImageProxy (androidx.camera.core.a_2) uses: tags, timestamp, rotation and transform, fixed
// at construction.
package frameinfo;

import android.graphics.Matrix;

import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

import tagging.FrameTags;

/**
 * Keeps an image's tags, timestamp, rotation and sensor-to-buffer matrix fixed at construction;
 * the getters return them as given, and EXIF receives only the rotation.
 */
public final class BasicFrameInfo implements FrameInfo {
  private final FrameTags tags;
  private final long timestamp;
  private final int rotationDegrees;
  private final Matrix sensorToBufferTransformMatrix;

  public BasicFrameInfo(FrameTags tags, long timestamp, int rotationDegrees, Matrix matrix) {
    this.tags = tags;
    this.timestamp = timestamp;
    this.rotationDegrees = rotationDegrees;
    this.sensorToBufferTransformMatrix = matrix;
  }

  @Override
  public TagBundle getTagBundle() {
    return tags;
  }

  @Override
  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public int getRotationDegrees() {
    return rotationDegrees;
  }

  @Override
  public Matrix getSensorToBufferTransformMatrix() {
    return sensorToBufferTransformMatrix;
  }

  @Override
  public void populateExifData(ExifData.Builder exifBuilder) {
    exifBuilder.setOrientationDegrees(rotationDegrees);
  }
}
