/*
 * Static pass-through that sets the insets for the given type mask on a WindowInsets.Builder.
 */
package view.insets;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class WindowInsetsBuilderHelper {
  public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
    builder.setInsets(typeMask, insets);
  }
}
