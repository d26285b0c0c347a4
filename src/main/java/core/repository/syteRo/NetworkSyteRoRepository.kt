/*
 * Builds GET requests to the configured fare endpoints and decodes each reply body into a
 * SyteRoResponse, wrapped in a Result by BaseNetwork's anonymousNetworkRequest. The two
 * parameter-based methods turn request fields into query parameters and drop any null or empty
 * value. They also add the signed-in user's customer segment when one is known. Every method
 * attaches a bearer token whenever the session store holds session info. Nothing is kept between
 * calls: config and sessionStore are read afresh on each request, so a changed URL or token
 * applies to the next call.
 */
package core.repository.syteRo

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.synorio.SessionManagerImpl
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import datetime.DateFormats
import app.fare.search.ExactSyteRoRequestParameters
import app.fare.search.SyteRoRequestParameters
import app.network.BaseNetwork
import app.search2.TicketType2
import app.text.style.ResultHolder
import core.model.sytero.SyteRoResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.URLBuilder

/**
 * client, authFlowWrapper and appDispatchers go only to BaseNetwork; config and sessionStore are
 * the state this class reads per request.
 */
class NetworkSyteRoRepository(
    client: HttpClient,
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val config: ConfigManager,
    private val sessionStore: SessionManagerImpl,
    private val requestBuilder: ResultHolder
) : BaseNetwork(client, authFlowWrapper, appDispatchers), SyteRoRepository {

    /**
     * queryString is appended to syteRoUrl as it is, so the caller must supply the separator
     * and any encoding, e.g. "?originStation=ABC".
     */
    override suspend fun fetchFaresWithQueryString(queryString: String): Result<SyteRoResponse> {
        // The lambda's value, the decoded body, is what anonymousNetworkRequest receives to build
        // the returned Result.
        return anonymousNetworkRequest {
            val builder = HttpRequestBuilder()
            builder.url(config.syteRoUrl + queryString)

            val sessionInfo = sessionStore.getSessionInfo()
            // Without session info the request still goes out, just with no Authorization header.
            sessionInfo?.let {
                builder.headers.append("Authorization", "Bearer ${it.accessToken}")
            }


            val response = httpClient.get(builder)
            // The labelled return leaves only the lambda, handing the decoded SyteRoResponse back
            // to anonymousNetworkRequest.
            return@anonymousNetworkRequest response.body<SyteRoResponse>()
        }
    }

    override suspend fun fetchExactFares(
        syteRoRequestParameters: ExactSyteRoRequestParameters
    ): Result<SyteRoResponse> {
        return anonymousNetworkRequest {
            val request = HttpRequestBuilder()
            // URLBuilder parses the configured URL, so any query parameters already in it stay and
            // the ones below are appended after them.
            val urlBuilder = URLBuilder(config.exactSyteRoUrl)

            // Parameters are appended in the listed order. Any null or empty value is dropped
            // before appending: a null promotionCode, or an empty railcards list (joinToString
            // gives ""), leaves that key out of the URL. The String cast cannot fail because nulls
            // were removed. Booleans and counts always give non-empty text, so they are always
            // sent. doSplitTicketing comes from config, not from the caller.
            mapOf(
                "outwardJourneySignature" to syteRoRequestParameters.outwardJourneySignature,
                "returnJourneySignature" to syteRoRequestParameters.returnJourneySignature,
                "journeyType" to syteRoRequestParameters.ticketType.toString(),
                "railcards" to syteRoRequestParameters.railcards.joinToString(","),
                "numberOfChildren" to syteRoRequestParameters.numberOfChildren.toString(),
                "numberOfAdults" to syteRoRequestParameters.numberOfAdults.toString(),
                "doSplitTicketing" to config.isSplitTicketingEnabled.toString(),
                "checkReservations" to syteRoRequestParameters.checkReservations?.toString(),
                "showZonalFares" to syteRoRequestParameters.showZonalFares?.toString(),
                "discardInvalidFares" to syteRoRequestParameters.discardInvalidFares?.toString(),
                "getSupplements" to syteRoRequestParameters.getSupplements?.toString(),
                "waiveAdminFee" to syteRoRequestParameters.waiveAdminFee?.toString(),
                "promotionCode" to syteRoRequestParameters.promotionCode,
                "promotionAuthorisationToken" to syteRoRequestParameters.promotionAuthorisationToken,
                "cojOriginalOutboundTransactionNumber" to syteRoRequestParameters.cojOriginalOutboundTransactionNumber,
                "cojOriginalOutboundJourneyNumber" to syteRoRequestParameters.cojOriginalOutboundJourneyNumber?.toString(),
                "cojOriginalInboundTransactionNumber" to syteRoRequestParameters.cojOriginalInboundTransactionNumber,
                "cojOriginalInboundJourneyNumber" to syteRoRequestParameters.cojOriginalInboundJourneyNumber?.toString(),
                "includeSpecialMenus" to syteRoRequestParameters.includeSpecialMenus.toString()
            ).filterValues { !it.isNullOrEmpty() }.forEach{ urlBuilder.parameters.append(it.key, it.value as String)}

            // customerSegmentId is added only when both user info and its segment id are non-null,
            // and it comes after the mapped parameters.
            sessionStore.getUserInfo()?.let { session ->
                session.customerSegmentId?.let { segmentId ->
                    urlBuilder.parameters.append("customerSegmentId", segmentId.toString())
                }
            }

            // The URL is built only after every parameter is appended; parameters added to
            // urlBuilder after this line would not reach the request.
            request.url(urlBuilder.build())

            // The token is read after the URL is built, with the same rule as above: no session
            // info, no Authorization header.
            val sessionInfo = sessionStore.getSessionInfo()
            sessionInfo?.let {
                request.headers.append("Authorization", "Bearer ${it.accessToken}")
            }

            val response = httpClient.get(request)
            return@anonymousNetworkRequest response.body<SyteRoResponse>()
        }
    }

    override suspend fun fetchFares(
        syteRoRequestParameters: SyteRoRequestParameters,
    ): Result<SyteRoResponse> {
        return anonymousNetworkRequest {
            val request = HttpRequestBuilder()
            // Unlike fetchFaresWithQueryString, the base URL is parsed here, so the parameters are
            // added by URLBuilder instead of by string joining.
            val urlBuilder = URLBuilder(config.syteRoUrl)
            val outboundTime = syteRoRequestParameters.outboundTime
            // The outbound time is formatted with DateFormats.dateTimeFormat.
            val outboundDateTime = DateFormats.dateTimeFormat.format(outboundTime.dateTime)
            // The inbound time is sent only for RETURN. For example, a SINGLE search that still
            // carries an inboundTime gives null here, and the filter below leaves inboundDateTime
            // out.
            val inboundDateTime = syteRoRequestParameters.inboundTime?.let {inboundTime ->
                if (syteRoRequestParameters.ticketType == TicketType2.RETURN) DateFormats.dateTimeFormat.format(inboundTime.dateTime) else null
            }
            // The arrive-by flag is the negation of isSearchingByDepartureTime: a departure-time
            // search sends "false", an arrive-by search sends "true". It is left out on the same
            // terms as inboundDateTime.
            val inboundIsArriveBy = syteRoRequestParameters.inboundTime?.let {inboundTime ->
                if (syteRoRequestParameters.ticketType == TicketType2.RETURN) (!inboundTime.isSearchingByDepartureTime).toString() else null
            }

            // Each station prefers its CRS code and falls back to the NLC code. If both are null,
            // orEmpty gives "" and the parameter is dropped, even for origin or destination. A
            // null via or avoid station gives null and is dropped too.
            mapOf(
                "originStation" to (syteRoRequestParameters.originStation.crsCode
                    ?: syteRoRequestParameters.originStation.nlcCode).orEmpty(),
                "destinationStation" to (syteRoRequestParameters.destinationStation.crsCode
                    ?: syteRoRequestParameters.destinationStation.nlcCode).orEmpty(),
                "viaStation" to syteRoRequestParameters.viaStation?.let { (it.crsCode
                    ?: it.nlcCode).orEmpty() },
                "avoidStation" to syteRoRequestParameters.avoidStation?.let { (it.crsCode
                    ?: it.nlcCode).orEmpty() },
                "noChanges" to syteRoRequestParameters.noChanges.toString(),
                "outboundDateTime" to outboundDateTime,
                "outboundIsArriveBy" to (!outboundTime.isSearchingByDepartureTime).toString(),
                "journeyType" to syteRoRequestParameters.ticketType.toString(),
                "inboundDateTime" to inboundDateTime,
                "inboundIsArriveBy" to inboundIsArriveBy,
                "railcards" to syteRoRequestParameters.railcards.joinToString(","),
                "numberOfChildren" to syteRoRequestParameters.numberOfChildren.toString(),
                "numberOfAdults" to syteRoRequestParameters.numberOfAdults.toString(),
                "doSplitTicketing" to config.isSplitTicketingEnabled.toString(),
                "promotionCode" to syteRoRequestParameters.promotionCode,
                "promotionAuthorisationToken" to syteRoRequestParameters.promotionAuthorisationToken,
                "cojOriginalOutboundTransactionNumber" to syteRoRequestParameters.cojOriginalOutboundTransactionNumber,
                "cojOriginalOutboundJourneyNumber" to syteRoRequestParameters.cojOriginalOutboundJourneyNumber?.toString(),
                "cojOriginalInboundTransactionNumber" to syteRoRequestParameters.cojOriginalInboundTransactionNumber,
                "cojOriginalInboundJourneyNumber" to syteRoRequestParameters.cojOriginalInboundJourneyNumber?.toString(),
                "includeSpecialMenus" to syteRoRequestParameters.includeSpecialMenus.toString()
            ).filterValues { !it.isNullOrEmpty() }.forEach{ urlBuilder.parameters.append(it.key, it.value as String)}

            // The customer segment rule is the same as in fetchExactFares; it is appended last,
            // after the mapped parameters.
            sessionStore.getUserInfo()?.let { session ->
                session.customerSegmentId?.let { segmentId ->
                    urlBuilder.parameters.append("customerSegmentId", segmentId.toString())
                }
            }

            request.url(urlBuilder.build())

            val sessionInfo = sessionStore.getSessionInfo()
            sessionInfo?.let {
                request.headers.append("Authorization", "Bearer ${it.accessToken}")
            }

            // The decoded SyteRoResponse becomes the lambda's result, which
            // anonymousNetworkRequest wraps into the returned Result.
            val response = httpClient.get(request)
            return@anonymousNetworkRequest response.body<SyteRoResponse>()
        }
    }

}
