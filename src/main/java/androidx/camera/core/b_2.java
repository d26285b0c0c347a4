/*
 * Immutable value that holds an int result code and a required Surface, with equality, hashing and
 * a readable toString over both fields.
 */
package androidx.camera.core;

import android.view.Surface;

public final class b_2 extends p_2.f_2 {
  public final int a;
  public final Surface b;

  public b_2(int resultCode, Surface surface) {
    this.a = resultCode;
    // Rejecting a null surface here lets equals and hashCode use b without a null check.
    if (surface == null) {
      throw new NullPointerException("Null surface");
    } else {
      this.b = surface;
    }
  }

  @Override
  public final int a() {
    return a;
  }

  @Override
  public final Surface b() {
    return b;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof p_2.f_2) {
      p_2.f_2 result = (p_2.f_2) o;
      // Equality accepts any p_2.f_2 and compares through its accessors, so an instance of another
      // subclass with the same code and surface is equal.
      return (a == result.a()) && b.equals(result.b());
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    return (a ^ 1000003) * 1000003 ^ b.hashCode();
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Result{resultCode=");
    sb.append(a);
    sb.append(", surface=");
    sb.append(b);
    sb.append("}");
    return sb.toString();
  }
}
