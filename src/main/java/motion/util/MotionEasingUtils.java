/*
 * Two static string helpers used when parsing easing definitions.
 */
package motion.util;

/**
 * Parsing helpers for motion easing definitions.
 */
public final class MotionEasingUtils {

  /**
   * A value outside [0, 1] such as "1.5" throws IllegalArgumentException, and a non-number throws
   * NumberFormatException from parseFloat.
   */
  public static float parseControlPoint(int index, String[] params) {
    float coord = Float.parseFloat(params[index]);
    if (coord < 0 || coord > 1) {
      throw new IllegalArgumentException(
          "Motion easing control point value must be between 0 and 1; instead got: " + coord);
    }
    return coord;
  }
  /**
   * isCallOf("cubic(0.2,1)", "cubic") is true because the text starts with the name plus "(" and
   * ends with ")".
   */
  public static boolean isCallOf(String str, String functionName) {
    return str.startsWith(functionName.concat("(")) && str.endsWith(")");
  }

}
