/*
 * Watches how often bitmap frames (format -1) arrive. It logs a warning when five of them come
 * within five seconds, at most once every five seconds. Each instance keeps its own last five
 * arrival times and the time of its last warning.
 */
package mlkit.vision.image;

import android.os.SystemClock;

import com.google.android.gms.common.internal.i;
import com.google.android.gms.common.internal.q_2;

import input.InputFrame;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

/**
 * Warns when camera frames appear to be passed in as bitmaps.
 */
public final class FrameFormatChecker {
  public static final i logger =
      new i("StreamingFormatChecker", "");

  public final LinkedList<Long> timestamps = new LinkedList<>();
  /**
   * -1 means no warning has been logged yet.
   */
  public long lastWarningTime = -1;

  public final void checkFrameFormat(InputFrame image) {
    if (image.format != -1) {
      return;
    }
    long currentTimestamp = SystemClock.elapsedRealtime();
    timestamps.add(currentTimestamp);
    // Only the five newest times are kept, so the head of the list is the fifth most recent frame.
    if (timestamps.size() > 5) {
      timestamps.removeFirst();
    }
    // Example: bitmap frames at 0, 100, 200, 300 and 400 ms span 400 < 5000 ms, so a warning is
    // logged and stamped 400. The next warning can come no earlier than 5400 ms.
    if (timestamps.size() == 5) {
      Long oldestTimestamp = timestamps.peekFirst();
      q_2.i(oldestTimestamp);
      if (currentTimestamp - oldestTimestamp < 5000L
          && (lastWarningTime == -1
              || currentTimestamp - lastWarningTime
                  >= TimeUnit.SECONDS.toMillis(5L))) {
        lastWarningTime = currentTimestamp;
        logger.b(
            "StreamingFormatChecker",
            "ML Kit has detected that you seem to pass camera frames "
                + "to the detector as a Bitmap object. This is inefficient. "
                + "Please use YUV_420_888 format for camera2 API or NV21 format for (legacy) camera API "
                + "and directly pass down the byte array to ML Kit.");
      }
    }
  }
}
