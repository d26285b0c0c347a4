// ML Kit stand-in: the detection task a detector runs on each frame (b() detects), read by the
// first-commit DetectorTaskCallable through MobileVisionBase.b.
package com.google.mlkit.common.sdkinternal;

import errors.VisionException;
import input.InputFrame;

import java.util.List;

public interface MLTask {
  List b(InputFrame frame) throws VisionException;
}
