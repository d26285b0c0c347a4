/*
 * Configures a Ktor client with debug or release logging, chosen by the flag, plus JSON content
 * negotiation and the app's default headers.
 */
package app.network

import app.config2.AppInfo
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.Logging

internal class HttpClientConfigBlock(
    private val debug: Boolean,
    private val appInfo: AppInfo
) : Function1<HttpClientConfig<*>, Unit> {
    override fun invoke(config: HttpClientConfig<*>) {
        if (debug) config.install(Logging, DebugLoggingConfig)
        else config.install(Logging, ReleaseLoggingConfig)

        config.install(ContentNegotiation, JsonContentTypeConfig)
        // With expectSuccess on, Ktor throws for non-2xx responses.
        config.expectSuccess = true
        config.defaultRequest(DefaultRequestBlock(appInfo))
    }
}
