// ML Kit stand-in (vision-common): the base of ML Kit detectors. b is the detection task; each
// frame is run by the first-commit DetectorTaskCallable on the detector's executor; e is the shared
// logger.
package com.google.mlkit.vision.common.internal;

import com.google.android.gms.common.internal.i;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.sdkinternal.MLTask;
import com.google.mlkit.vision.common.InputImage;

import mlkit.vision.image.DetectorTaskCallable;

import java.io.Closeable;
import java.util.concurrent.Executor;

public class MobileVisionBase<T> implements Closeable {
  public static final i e = new i("MobileVisionBase", "");

  public final MLTask b;
  private final Executor executor;

  public MobileVisionBase(MLTask task, Executor executor) {
    this.b = task;
    this.executor = executor;
  }

  @SuppressWarnings("unchecked")
  public Task<T> processBase(InputImage image) {
    return Tasks.call(executor, new DetectorTaskCallable(this, image));
  }

  @Override
  public void close() {}
}
