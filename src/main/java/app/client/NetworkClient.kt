package app.client

/**
 * The feedback SDK's network client, bound in its container with a default [Config].
 */
class NetworkClient(val config: Config) {

    class Config
}
