/*
 * Fetches seat-map templates over HTTP and turns a template into a full page for the given
 * direction.
 */
package app.templates

import android.util.Base64
import app.authflow.AuthFlow
import app.concurrency.RunnerContext
import app.network.BaseNetwork
import app.seatmap2.SaverUtils
import core.model.Direction
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText

class NetworkTemplatesRepository(
    httpClient: HttpClient,
    authFlowWrapper: AuthFlow,
    runnerContext: RunnerContext,
    private val htmlBuilder: SaverUtils,
) : BaseNetwork(httpClient, authFlowWrapper, runnerContext), TemplatesRepository {

    /**
     * The body text of a GET without sign-in is the template; anonymousNetworkRequest wraps it
     * into the Result that the interface returns.
     */
    override suspend fun fetchTemplate(url: String) = anonymousNetworkRequest {
        httpClient.get(url).bodyAsText()
    }

    /** Base64, as the seat-map view loads it (SeatMapWebTask). */
    override fun getFullTemplate(template: String, direction: Direction): String =
        Base64.encodeToString(htmlBuilder.buildPage(template, direction).toByteArray(), Base64.NO_WRAP)
}
