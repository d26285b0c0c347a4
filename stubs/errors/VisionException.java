// ML Kit stand-in: ML Kit's MlKitException under the name the first-commit mlkit/vision/image files
// use: a message and an error code.
package errors;

public class VisionException extends Exception {
  public final int code;

  public VisionException(String message, int code) {
    super(message);
    this.code = code;
  }
}
