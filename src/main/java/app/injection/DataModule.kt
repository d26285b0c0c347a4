/*
 * Adds the data-layer bindings to a registry. NetworkClient, Storage and DeviceIdSource go to
 * provider objects, and DeviceIdKey goes to a UniqueIdProvider holding this module's Context.
 */
package app.injection

import android.content.Context
import app.client.NetworkClient
import app.device.DeviceIdKey
import app.device.DeviceIdSource
import app.device.Storage

/**
 * Being a class lets it keep the Context that the DeviceIdKey provider needs; each invocation adds
 * or replaces the four entries.
 */
class DataModule(private val context: Context) : (BindingRegistry) -> Unit {

    override fun invoke ( module: BindingRegistry ) {

        module.bindings[NetworkClient::class.java] =
            Provider (
                create = QhWProvider
            )

        module.bindings[Storage::class.java] =
                Provider (
                        create = DjIProvider
                )

        module.bindings[DeviceIdSource::class.java] =
                Provider (
                        create = DjKProvider
                )

        // Resolving DeviceIdKey pulls DeviceIdSource (Uploader), which pulls Storage (Sync), which
        // pulls HttpClient, TokenStore and NetworkClient.
        module.bindings[DeviceIdKey::class.java] =
                Provider (
                        create = UniqueIdProvider (
                                context = context
                        )
                )
    }
}
