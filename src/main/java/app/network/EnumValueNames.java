/*
 * Maps integer codes to names, and one set of names back to codes.
 */
package app.network;

public final class EnumValueNames {
  /**
   * Only code 1 is known; any other code throws NullPointerException.
   */
  public static String toAeadModeName(int value) {
    switch(value) {
      case 1:
        return "AES256_GCM";
    }
    throw null;
  }

  /**
   * An unknown code such as 0 returns the string "null" instead of throwing, and toPanelStateName
   * works the same way.
   */
  public static String toAttestationName(int value) {
    switch(value) {
      case 1:
        return "SafetyNet";
      case 2:
        return "PlayIntegrity";
      case 3:
        return "DeviceCheck";
    }
    return "null";
  }

  public static String toPanelStateName(int value) {
    switch(value) {
      case 1:
        return "COLLAPSED";
      case 2:
        return "EXPANDED";
      case 3:
        return "LOADING";
      case 4:
        return "UNAVAILABLE";
    }
    return "null";
  }

  /**
   * Matching is exact and case-sensitive. "A" gives 1 and "NONE" gives 5, while "a" or any
   * unlisted string throws IllegalArgumentException.
   */
  public static int fromName(String name) {
    if (name == null) {
      throw new NullPointerException("Name is null");
    }
    if (name.equals("A")) {
      return 1;
    } else if (name.equals("B")) {
      return 2;
    } else if (name.equals("C")) {
      return 3;
    } else if (name.equals("SHIFT")) {
      return 4;
    } else if (name.equals("NONE")) {
      return 5;
    }
    throw new IllegalArgumentException("No enum constant " + "com.google.zxing.oned.Code128Writer.MinimalEncoder.Latch." + name);
  }
}
