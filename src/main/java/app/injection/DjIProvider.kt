/*
 * Creates Sync from HttpClient, TokenStore and NetworkClient; DataModule registers this under the
 * Storage key, so resolving Storage yields this Sync.
 */
package app.injection

import pi.TokenStore
import app.client.NetworkClient
import app.device.Sync
import app.http.HttpClient

object DjIProvider : (Container) -> Any {

    override fun invoke( container: Container ): Any =
            Sync(
                    container.get<HttpClient>(),
                    container.get<TokenStore>(),
                    container.get<NetworkClient>()
            )

}
