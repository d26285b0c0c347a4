/*
 * Adds platform, OS version, app version, an optional API key and the client id to every default
 * request. Each header is written through builder.header, and DefaultRequestBlock passes
 * builder.headers as the argument.
 */
package app.network

import app.config2.AppInfo
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.request.header
import io.ktor.http.HeadersBuilder

internal class DefaultHeadersBlock(
    private val builder: DefaultRequest.DefaultRequestBuilder,
    private val appInfo: AppInfo
) : Function1<HeadersBuilder, Unit> {
    override fun invoke(headers: HeadersBuilder) {
        builder.header("platform", appInfo.platform.name)
        builder.header("osVersion", appInfo.osVersion)
        builder.header("appVersion", appInfo.appVersion)
        val general = appInfo.tramConsumerApiKeyGeneral
        // The API key header is only sent when a key is configured
        if (!general.isBlank()) builder.header("x-api-key", general)
        builder.header("x-client-id", appInfo.clientId)
    }
}
