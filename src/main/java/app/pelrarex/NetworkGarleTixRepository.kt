/*
 * Sends a CTR form by POST with the request serialized as a JSON body, and decodes a CtrResponse
 * from the reply. Both methods add a bearer Authorization header only when the session store holds
 * a session, read at request time. They differ in endpoint and in wrapper: postCtrForm goes
 * through requestWithOptIn and submitCtrForm through requestWithSession, both given the same
 * session store.
 */
package app.pelraRex

import app.authflow.AuthFlow as AuthFlowWrapper
import app.booking.ui.Result
import app.concurrency.RunnerContext as AppDispatchers
import app.config.EndpointProvider
import app.config.EndpointProviderImpl
import app.network.BaseNetwork
import app.synorio.SessionManagerImpl as SessionManager
import app.synorio.SynorioUserSession as SessionStore
import core.model.CtrResponse
import core.repository.garleTix.GarleTixRepository
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

/**
 * Network-backed [GarleTixRepository]. Both calls POST a JSON body
 * and carry the bearer token when a session exists.
 */
class NetworkGarleTixRepository(
    authFlowWrapper: AuthFlowWrapper,
    dispatchers: AppDispatchers,
    pelraRexServiceFactory: EndpointProviderImpl,
    sessionManager: SessionManager,
    httpClient: HttpClient
) : BaseNetwork(httpClient, authFlowWrapper, dispatchers), GarleTixRepository {

    private val sessionStore: SessionStore = sessionManager
    private val pelraRexServiceFactory: EndpointProvider = pelraRexServiceFactory


    override suspend fun postCtrForm(body: GarleTixRepository.PostCtrFormRequest): Result<CtrResponse> =
        requestWithOptIn(session = sessionStore) {
        httpClient.post {
            url(pelraRexServiceFactory.buildPostCtrUrl())
            // The JSON content type tells the client's content negotiation how to encode the body
            // set below.
            contentType(ContentType.Application.Json)
            setBody(body)
            val session = sessionStore.getSessionInfo()
            // The session is read again here as the request is built, so the header carries the
            // token current at that moment.
            if (session != null) headers.append(HttpHeaders.Authorization, "Bearer ${session.accessToken}")
        }.body<CtrResponse>()
    }

    /**
     * Sends the same request type as postCtrForm, but to the URL from buildCtrDetailsUrl.
     */
    override suspend fun submitCtrForm(body: GarleTixRepository.PostCtrFormRequest): Result<CtrResponse> =
        requestWithSession(session = sessionStore) {
        httpClient.post {
            url(pelraRexServiceFactory.buildCtrDetailsUrl())
            contentType(ContentType.Application.Json)
            setBody(body)
            val session = sessionStore.getSessionInfo()
            if (session != null) headers.append(HttpHeaders.Authorization, "Bearer ${session.accessToken}")
        }.body<CtrResponse>()
    }


}
