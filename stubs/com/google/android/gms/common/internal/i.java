// Play services' GmsLogger (com.google.android.gms.common.internal) under its shrunk name, as the
// first-commit ML Kit files call it: b() warns, a() logs an error with its cause.
package com.google.android.gms.common.internal;

import android.util.Log;

public final class i {
  private final String tag;
  private final String prefix;

  public i(String tag, String prefix) {
    this.tag = tag;
    this.prefix = prefix;
  }

  public void b(String tag, String message) {
    Log.w(this.tag, prefix + message);
  }

  public void a(String tag, String message, Throwable cause) {
    Log.e(this.tag, prefix + message, cause);
  }
}
