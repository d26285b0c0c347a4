/*
 * Adapts Ktor's defaultRequest block so that DefaultHeadersBlock fills in the default headers for
 * each request.
 */
package app.network

import app.config2.AppInfo
import io.ktor.client.plugins.DefaultRequest

internal class DefaultRequestBlock(private val appInfo: AppInfo) : Function1<DefaultRequest.DefaultRequestBuilder, Unit> {
    override fun invoke(builder: DefaultRequest.DefaultRequestBuilder) {
        DefaultHeadersBlock(builder, appInfo).invoke(builder.headers)
    }
}
