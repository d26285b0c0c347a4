// Play services' Preconditions (com.google.android.gms.common.internal) under its shrunk name:
// i() is checkNotNull.
package com.google.android.gms.common.internal;

public final class q_2 {
  private q_2() {}

  public static <T> T i(T reference) {
    if (reference == null) {
      throw new NullPointerException("null reference");
    }
    return reference;
  }
}
