/*
 * Constructs AuthService from the container's HttpClient and TokenStore, which must be bound
 * somewhere in the container chain.
 */
package app.injection

import pi.TokenStore
import app.campaign.AuthService
import app.http.HttpClient

object BjXProvider : (Container) -> Any {

    override fun invoke( container: Container ): Any =
        AuthService(
            container.get<HttpClient>(),
            container.get<TokenStore>()
        )

}
