// ML Kit stand-in (vision-common): the trace section the first-commit DetectorTaskCallable opens
// around a detection: zze() names it, zzb() begins it, close() ends it.
package com.google.android.gms.internal.mlkit_vision_common;

import android.os.Trace;

import java.io.Closeable;

public final class zzji implements Closeable {
  private final String name;

  private zzji(String name) {
    this.name = name;
  }

  public static zzji zze(String name) {
    return new zzji(name);
  }

  public void zzb() {
    Trace.beginSection(name);
  }

  @Override
  public void close() {
    Trace.endSection();
  }
}
