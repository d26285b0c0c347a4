package app.registry

import storage.Registry

/** Holds a shared [Registry]. */
object AppRegistry {

    /** Shared registry instance. */
    @JvmField
    val instance: Registry = Registry()
}
