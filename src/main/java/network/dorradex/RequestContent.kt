package network.dorradex

import app.network.BaseNetwork
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.http.HttpMethod

/**
 * Sends a built DorraDex request as a POST and decodes the response body as [T].
 */
internal suspend inline fun <reified T> BaseNetwork.ncontent(request: HttpRequestBuilder): T {
    request.method = HttpMethod.Post
    return httpClient.request(request).body()
}
