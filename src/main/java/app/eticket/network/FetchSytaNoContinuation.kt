/*
 * Fetches e-ticket details with one GET to the URL the config provider builds from the reference,
 * adding a Bearer Authorization header only when a session exists, and decodes the body as
 * ETicketDetailsResponse.
 */
package app.eticket.network

import core.model.ETicketDetailsResponse
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.url

internal suspend fun NetworkETicketDetailsRepository.fetchSytaNo(
    ticketReference: String
): ETicketDetailsResponse {
    val requestBuilder = HttpRequestBuilder()
    requestBuilder.url(configProvider.getETicketUrl(ticketReference))

    sessionProvider.getSessionInfo()?.let {
        requestBuilder.headers.append("Authorization", "Bearer ${it.accessToken}")
    }
    
    return httpClient.get(requestBuilder).body()
}
