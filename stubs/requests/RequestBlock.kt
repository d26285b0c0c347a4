// Stand-in for a library's compiled lambda (a ktor request emitted into a flow) under a shrunk
// name: only the members the app calls.
package requests

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

/** Sends [request] with [client] and emits the response. */
class RequestBlock(
    private val client: HttpClient,
    private val request: HttpRequestBuilder,
    completion: Continuation<Unit>?,
) : suspend (FlowCollector<HttpResponse>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<HttpResponse>) {
        collector.emit(client.request(HttpRequestBuilder().takeFrom(request)))
    }
}
