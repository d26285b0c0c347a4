/*
 * Immutable value that holds a crop rectangle, a rotation in degrees and a target rotation, with
 * field-wise equality, hashing and a readable toString.
 */
package androidx.camera.core;

import android.graphics.Rect;

import text.StringBuilders;

public final class c_2 extends p_2.g_2 {
  public final Rect a;
  public final int b;
  public final int c;

  public c_2(Rect cropRect, int rotationDegrees, int targetRotation) {
    this.a = cropRect;
    this.b = rotationDegrees;
    this.c = targetRotation;
  }

  @Override
  public final Rect a() {
    return a;
  }

  @Override
  public final int b() {
    return b;
  }

  @Override
  public final int c() {
    return c;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any p_2.g_2 can be equal to this one. The crop rectangles are compared with Rect.equals and
    // the two ints are compared directly.
    if (o instanceof p_2.g_2) {
      p_2.g_2 info = (p_2.g_2) o;
      return a.equals(info.a())
          && b == info.b()
          && c == info.c();
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Mixes the fields in the same order that equals compares them, multiplying by 1000003 before
    // each xor, so equal objects get equal hashes.
    return ((a.hashCode() ^ 1000003) * 1000003 ^ b) * 1000003 ^ c;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("TransformationInfo{cropRect=");
    sb.append(a);
    sb.append(", rotationDegrees=");
    sb.append(b);
    sb.append(", targetRotation=");
    return StringBuilders.appendAndFinish(sb, c, "}");
  }
}
