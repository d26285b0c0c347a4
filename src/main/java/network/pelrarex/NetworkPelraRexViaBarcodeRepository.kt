/*
 * Posts barcode forms as JSON and decodes the reply into a BarcodeResponse wrapped in Result,
 * adding the current session's access token as a Bearer header. submitBarcodeForm and
 * postBarcodeForm build the same request but target different endpoints. They also run under
 * different BaseNetwork wrappers, requestWithOptIn and requestWithSession, and each wrapper
 * receives the same SynorioUserSession. The session is read inside the request builder, so the
 * token sent is whatever the session holds when the request is built.
 */
package network.pelrarex

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.network.BaseNetwork
import core.model.pelraRex.BarcodeResponse
import core.repository.pelraRexViaBarcode.PelraRexViaBarcodeRepository
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType

class NetworkPelraRexViaBarcodeRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val endpoints: ConfigManager,
    private val sessionManager: SynorioUserSession,
    httpClient: HttpClient,
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers),
    PelraRexViaBarcodeRepository {
    /**
     * Wrapped in requestWithOptIn, unlike postBarcodeForm, which uses requestWithSession.
     */
    override suspend fun submitBarcodeForm(
        request: PelraRexViaBarcodeRepository.PostBarcodeFormRequest,
    ): Result<BarcodeResponse> =
        requestWithOptIn(sessionManager) {
            httpClient.post {
                url(endpoints.pelraRexViaBarcodeUrl())
                contentType(ContentType.Application.Json)
                setBody(request)
                // When getSessionInfo returns null, the request is still sent, just without an
                // Authorization header.
                sessionManager.getSessionInfo()?.let {
                    this.headers["Authorization"] = "Bearer ${it.accessToken}"
                }
            }.body<BarcodeResponse>()
        }

    /**
     * Posts to barcodeDetailsUrl rather than pelraRexViaBarcodeUrl, with the same body and header
     * handling as submitBarcodeForm.
     */
    override suspend fun postBarcodeForm(
        request: PelraRexViaBarcodeRepository.PostBarcodeFormRequest,
    ): Result<BarcodeResponse> =
        requestWithSession(sessionManager) {
            httpClient.post {
                url(endpoints.barcodeDetailsUrl())
                contentType(ContentType.Application.Json)
                setBody(request)
                sessionManager.getSessionInfo()?.let {
                    this.headers["Authorization"] = "Bearer ${it.accessToken}"
                }
            }.body<BarcodeResponse>()
        }
}
