package torneno

import app.authflow.AuthFlow as AuthFlowWrapper
import app.concurrency.RunnerContext as AppDispatchers
import app.config.ConfigManager
import app.network.BaseNetwork
import app.journey.util.JourneyUtil
import app.booking.ui.Result
import core.model.TorneNoResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent

class NetworkTorneNoRepository(
	httpClient: HttpClient,
	authFlowWrapper: AuthFlowWrapper,
	appDispatchers: AppDispatchers,
	private val service: ConfigManager,
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers) {

	/**
	 * Posts the ticket and journey as a JSON body and decodes the reply as
	 * TorneNoResponse. Request or decode failures reach the caller as a failed Result.
	 */
	suspend fun fetchTorneNo(ticketNumber: String, journey: String): Result<TorneNoResponse> = anonymousNetworkRequest {
		httpClient.post {
			setBody(
				TextContent(
					//language=json
					"""
                            {
                                "ticket": "$ticketNumber",
                                "journey": "$journey"
                            }
                        """.trimIndent(),
					ContentType.Application.Json,
				)
			)
			// The URL is read from ConfigManager on each call, so a config change applies to the
			// next request.
			JourneyUtil.setRequestUrl(this@post, service.torneNoUrl())
		}.body<TorneNoResponse>()
	}
}
