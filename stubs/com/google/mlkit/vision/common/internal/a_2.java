// ML Kit stand-in (vision-common): MultiFlavorDetectorCreator under its shrunk name, built by the
// first-commit CommonComponentRegistrar from the registered detector creators (a_3, Registration).
package com.google.mlkit.vision.common.internal;

import java.util.Set;

public final class a_2 {
  public final Set<a_3> a;

  public a_2(Set<a_3> registrations) {
    this.a = registrations;
  }

  public static final class a_3 {}
}
