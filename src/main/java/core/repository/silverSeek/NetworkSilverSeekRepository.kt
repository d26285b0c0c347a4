/*
 * Builds and sends the three SilverSeek GET requests (journeys, destinations and journey fares)
 * and returns their decoded bodies as a Result. Each method takes a base path from the config on
 * apiProvider, adds query parameters built from its request object and runs a single
 * httpClient.get inside anonymousNetworkRequest, which is inherited from BaseNetwork.
 * sessionProvider is read during every request, so the bearer token comes from whatever session
 * exists at that moment. The three methods keep no state of their own.
 */
package core.repository.silverSeek

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SessionManagerImpl
import app.booking.ui.Result
import renratro.JourneyTicketFilter
import app.concurrency.RunnerContextImpl
import app.network.BaseNetwork
import core.model.silverSeek.SilverSeekDestinationsResponse
import core.model.silverSeek.SilverSeekJourneyFaresResponse
import core.model.silverSeek.SilverSeekJourneysResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.URLBuilder
import requests.SilverSeekDestinationsRequest as SilverSeekDestinationsRequestParameters
import core.model.silverSeek.FaresRequest as SilverSeekJourneyFaresRequestParameters
import core.model.silverSeek.JourneysRequest as SilverSeekJourneysRequestParameters

/**
 * httpClient, authFlowWrapper and appDispatchers are passed straight to BaseNetwork. Only
 * sessionProvider and apiProvider are kept here, for the Authorization header and the base paths.
 */
class NetworkSilverSeekRepository(
    httpClient: HttpClient,
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val sessionProvider: SessionManagerImpl,
    private val apiProvider: JourneyTicketFilter,
) : BaseNetwork(
    httpClient,
    authFlowWrapper,
    appDispatchers
), SilverSeekRepository {

    /**
     * The body is decoded into SilverSeekJourneysResponse because that type is the Result's
     * parameter. Any failure handling comes from anonymousNetworkRequest and not from this method.
     */
    override suspend fun fetchSilverSeekJourneys(
        params: SilverSeekJourneysRequestParameters
    ): Result<SilverSeekJourneysResponse> =
        anonymousNetworkRequest {
            // Journeys use v1ApiBasePath, while the other two methods use SilverSeek-specific
            // paths. Changing one base path does not move the others.
            val urlBuilder = URLBuilder(apiProvider.config.v1ApiBasePath())
                .apply {
                    // Null entries are dropped before appending, so an absent optional is omitted
                    // rather than sent as an empty key. The `as String` cast below depends on this
                    // filter. Lists are comma-joined: outboundDayIds [1, 3] becomes "1,3". A null
                    // priceCap with no cap leaves out budgetInPennies.
                    mapOf(
                        "originCrs" to params.originCrs,
                        "destinationCrs" to params.destinationCrs,
                        "ticketType" to params.ticketType.toString().lowercase(),
                        "budgetInPennies" to params.priceCap.maxPricePence?.toString(),
                        "totalDays" to params.totalDays.toString(),
                        "searchFirstClassOnly" to params.searchFirstClassOnly.toString(),
                        "inboundDayIds" to params.inboundDayIds?.joinToString(","),
                        "outboundDayIds" to params.outboundDayIds?.joinToString(","),
                        "inboundDayPortionIds" to params.inboundDayPortionIds?.joinToString(","),
                        "outboundDayPortionIds" to params.outboundDayPortionIds?.joinToString(",")
                    ).filterValues { it != null }
                        .forEach { (key, value) -> parameters.append(key, value as String) }
                }.build()

            // The header is added only when getSessionInfo returns a value, so with no session the
            // same request goes out without Authorization.
            httpClient.get {
                url(urlBuilder)
                // The session is read inside the request builder, so each call picks up the
                // current token and none is cached in this class.
                val sessionInfo = sessionProvider.getSessionInfo()
                if (sessionInfo != null) {
                    headers.append("Authorization", "Bearer ${sessionInfo.accessToken}")
                }
            }.body()
        }

    override suspend fun fetchSilverSeekDestinations(
        params: SilverSeekDestinationsRequestParameters
    ): Result<SilverSeekDestinationsResponse> =
        anonymousNetworkRequest {
            // Destinations are paged. pageSize and pageIndex are always sent as decimal strings,
            // so pageIndex 0 is sent as "0".
            val urlBuilder = URLBuilder(apiProvider.config.silverSeekApiBasePath())
                .apply {
                    // budgetInPennies comes from a safe call, so an absent maxPricePence removes
                    // that key. The filter also drops any other null before the String cast.
                    mapOf(
                        "originCrs" to params.origin.crs,
                        "ticketType" to params.ticketType.toString().lowercase(),
                        "budgetInPennies" to params.priceCap.maxPricePence?.toString(),
                        "pageSize" to params.pageSize.toString(),
                        "pageIndex" to params.pageIndex.toString()
                    ).filterValues { it != null }
                        .forEach { (key, value) -> parameters.append(key, value as String) }
                }.build()

            httpClient.get {
                url(urlBuilder)
                val sessionInfo = sessionProvider.getSessionInfo()
                if (sessionInfo != null) {
                    headers.append("Authorization", "Bearer ${sessionInfo.accessToken}")
                }
            }.body()
        }

    override suspend fun fetchSilverSeekJourneyFares(
        params: SilverSeekJourneyFaresRequestParameters
    ): Result<SilverSeekJourneyFaresResponse> =
        anonymousNetworkRequest {
            // Fares use silverSeekFaresApiBasePath, which is separate from the destinations path.
            val urlBuilder = URLBuilder(apiProvider.config.silverSeekFaresApiBasePath())
                .apply {
                    // dayPortionIds is joined without a null check. An empty list is still
                    // appended as the key with no text after it, while [2, 4] becomes "2,4". fare
                    // is converted with toString, so 1250 is sent as "1250".
                    mapOf(
                        "originCrs" to params.origin.crs,
                        "destinationCrs" to params.destination.crs,
                        "journeyDate" to params.journeyDate,
                        "fareInPennies" to params.fare.toString(),
                        "dayPortionIds" to params.dayPortionIds.joinToString(","),
                        "searchFirstClassOnly" to params.searchFirstClassOnly.toString()
                    ).filterValues { it != null }
                        .forEach { (key, value) -> parameters.append(key, value as String) }
                }.build()

            // This uses the same optional bearer header as the other two requests. A change to
            // header handling must be repeated in all three methods.
            httpClient.get {
                url(urlBuilder)
                val sessionInfo = sessionProvider.getSessionInfo()
                if (sessionInfo != null) {
                    headers.append("Authorization", "Bearer ${sessionInfo.accessToken}")
                }
            }.body()
        }
}
