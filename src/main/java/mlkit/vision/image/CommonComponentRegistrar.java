/*
 * Component factory that asks the container for the set of every registered a_2.a_3 component and
 * passes that set to a new a_2. INSTANCE is one shared factory with no state.
 */
package mlkit.vision.image;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

public final class CommonComponentRegistrar implements ComponentFactory {

  @Override
  public final Object create(ComponentContainer container) {
    Set components = container.setOf(com.google.mlkit.vision.common.internal.a_2.a_3.class);
    return new com.google.mlkit.vision.common.internal.a_2(components);
  }
  public static final CommonComponentRegistrar INSTANCE =
      new CommonComponentRegistrar();
}
