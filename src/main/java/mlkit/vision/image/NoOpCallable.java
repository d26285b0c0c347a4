package mlkit.vision.image;

import com.google.android.gms.common.internal.i;
import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.concurrent.Callable;

/**
 * Does nothing except read the static logger; always returns null.
 */
public final class NoOpCallable implements Callable {
  public static final NoOpCallable INSTANCE = new NoOpCallable();

  @Override
  public final Object call() {
    // Reading the static logger makes sure the base class is initialized.
    i logger = MobileVisionBase.e;
    return null;
  }
}
