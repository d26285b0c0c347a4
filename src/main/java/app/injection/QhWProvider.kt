/*
 * Creates a NetworkClient with a default Config, ignoring the container.
 */
package app.injection

import app.client.NetworkClient

object QhWProvider : (Container) -> Any {

    override fun invoke( container: Container ): Any =
        NetworkClient( NetworkClient.Config () )

}
