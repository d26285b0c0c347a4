/*
 * Looks up addresses over HTTP. Each of the three methods builds a GET URL from the endpoint
 * provider and reads the current session. Only if a session exists does it add a bearer
 * Authorization header. It then decodes the JSON body into a search or details response. Every
 * call is wrapped in BaseNetwork's anonymousNetworkRequest, which yields the Result. The session
 * is read inside the request builder, so each request uses whatever token is stored at that
 * moment, and nothing is kept between calls.
 */
package app.addressLookup

import app.authflow.AuthFlow as AuthFlowWrapper
import app.booking.ui.Result
import app.concurrency.RunnerContext as AppDispatchers
import app.config.EndpointProvider
import app.config.EndpointProviderImpl
import app.network.BaseNetwork
import app.synorio.SessionManagerImpl as SessionManager
import app.synorio.SynorioUserSession as SessionStore
import core.repository.addressLookup.AddressDetailsResponse
import core.repository.addressLookup.AddressSearchResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders

/**
 * Network-backed [AddressLookupRepository]. Requests carry the bearer token
 * when a session exists.
 */
class AddressLookupNetworkRepository(
    authFlowWrapper: AuthFlowWrapper,
    dispatchers: AppDispatchers,
    addressServiceFactory: EndpointProviderImpl,
    sessionManager: SessionManager,
    httpClient: HttpClient
) : BaseNetwork(httpClient, authFlowWrapper, dispatchers), AddressLookupRepository {

    /**
     * The session manager is held through its SynorioUserSession type, which is the only view of
     * it the requests use.
     */
    private val sessionStore: SessionStore = sessionManager
    /**
     * This field has the same name as the constructor parameter, so the methods use it through the
     * EndpointProvider type rather than the implementation type.
     */
    private val addressServiceFactory: EndpointProvider = addressServiceFactory

    override suspend fun searchAddress(
        query: String,
        countryCode: app.model.codec.GeoLocation
    ): Result<AddressSearchResponse> = anonymousNetworkRequest {
        httpClient.get {
            url(addressServiceFactory.buildSearchUrl(query, countryCode))
            val session = sessionStore.getSessionInfo()
            // With no session, the request goes out without an Authorization header rather than
            // failing here.
            if (session != null) headers.append(HttpHeaders.Authorization, "Bearer ${session.accessToken}")
        }.body<AddressSearchResponse>()
    }

    override suspend fun fetchAddressDetails(id: String): Result<AddressDetailsResponse> =
        anonymousNetworkRequest {
            httpClient.get {
                url(addressServiceFactory.buildDetailsUrl(id))
                val session = sessionStore.getSessionInfo()
                if (session != null) headers.append(HttpHeaders.Authorization, "Bearer ${session.accessToken}")
            }.body<AddressDetailsResponse>()
        }

    /**
     * Returns the same response type as searchAddress, so expanded container entries come back in
     * the same shape as search results.
     */
    override suspend fun expandAddressContainer(
        text: String,
        id: String,
        countryCode: app.model.codec.GeoLocation
    ): Result<AddressSearchResponse> = anonymousNetworkRequest {
        httpClient.get {
            url(addressServiceFactory.buildExpandUrl(text, id, countryCode))
            val session = sessionStore.getSessionInfo()
            if (session != null) headers.append(HttpHeaders.Authorization, "Bearer ${session.accessToken}")
        }.body<AddressSearchResponse>()
    }
}
