/*
 * Holds a logger tagged "MLKitImageUtils" and one shared instance, and has no other behavior.
 */
package mlkit.vision.image;

import com.google.android.gms.common.internal.i;

public final class ImageUtils {

  public static final i logger = new i("MLKitImageUtils", "");

  public static final ImageUtils INSTANCE = new ImageUtils();
}
