package app.templates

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

    override suspend fun fetchTemplate(url: String) = anonymousNetworkRequest {
        httpClient.get(url).bodyAsText()
    }

    override fun getFullTemplate(template: String, direction: Direction): String =
        htmlBuilder.buildPage(template, direction)
}
