/*
 * Static lookup tables that turn small integer codes, starting at 1, into display names or
 * constant names. Each method is a standalone switch. For a code it does not list, every method
 * except toErrorName throws a NullPointerException through throw null, while toErrorName returns
 * the text "null".
 */
package app.network;

public final class ConstantNames {
  public static String toAeadName(int value) {
    switch(value) {
      case 1:
        return "AES256_SIV";
    }
    throw null;
  }

  /**
   * Codes 1, 2 and 3 all give "button", so a name does not identify a single code.
   */
  public static String toRoleName(int value) {
    switch(value) {
      case 1:
        return "button";
      case 2:
        return "button";
      case 3:
        return "button";
      case 4:
        return "tab";
      case 5:
        return "edit box";
      case 6:
        return "heading";
      case 7:
        return "subheading";
    }
    throw null;
  }

  /**
   * Code 1 means no connection, and codes 2 to 4 name the transport.
   */
  public static String toConnectionName(int value) {
    switch(value) {
      case 1:
        return "No connection";
      case 2:
        return "WiFi";
      case 3:
        return "Cellular";
      case 4:
        return "Ethernet";
    }
    throw null;
  }

  /**
   * Uses the same labels as toErrorName for codes 1 to 6, but an unknown code such as 7 throws
   * here instead of returning "null".
   */
  public static String toStrictErrorName(int value) {
    switch(value) {
      case 1:
        return "GOOGLE_PLAY_SERVICES_OUT_OF_DATE";
      case 2:
        return "ANDROID_INTEGRITY_FAILURE";
      case 3:
        return "IOS_DEVICE_CHECK_UNSUPPORTED";
      case 4:
        return "IOS_DEVICE_CHECK_ERROR";
      case 5:
        return "IOS_GENERATE_TOKEN_FAILED";
      case 6:
        return "UNKNOWN";
    }
    throw null;
  }

  /**
   * Code 4 gives "NONE"; 0 or 5 throws.
   */
  public static String toGradeName(int value) {
    switch(value) {
      case 1:
        return "A";
      case 2:
        return "B";
      case 3:
        return "C";
      case 4:
        return "NONE";
    }
    throw null;
  }

  /**
   * An unlisted code returns the four-letter string "null", so callers always get a String.
   */
  public static String toErrorName(int value) {
    switch(value) {
      case 1:
        return "GOOGLE_PLAY_SERVICES_OUT_OF_DATE";
      case 2:
        return "ANDROID_INTEGRITY_FAILURE";
      case 3:
        return "IOS_DEVICE_CHECK_UNSUPPORTED";
      case 4:
        return "IOS_DEVICE_CHECK_ERROR";
      case 5:
        return "IOS_GENERATE_TOKEN_FAILED";
      case 6:
        return "UNKNOWN";
    }
    return "null";
  }
}
