/*
 * Collects class-to-Provider entries; bind<T> keys a creation lambda by T's runtime class and
 * replaces any earlier entry.
 */
package app.injection

class BindingRegistry {

    @PublishedApi internal val bindings = HashMap<Class<*>, Provider<*>>()

    inline fun <reified T : Any> bind(noinline create: Container.() -> T) {
        bindings[T::class.java] = Provider( create )
    }
}
