/*
 * Makes payment HTTP calls through the inherited requestWithSession wrapper. fetchPaymentStatus
 * picks a status URL from the identifier type and sends a GET. initiatePayment needs the session's
 * customer id, uses it to pick the new or old flow, picks an amend or plain URL, and POSTs the
 * request as JSON. Both calls attach a bearer token only when session info exists, and both decode
 * the response body into the expected type.
 */
package app.payment

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.concurrency.RunnerContextImpl
import app.config.SettingsStore
import core.model.payment.InitiatePaymentRequest
import core.model.payment.InitiatePaymentResponse
import core.model.payment.PaymentStatusResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import app.network.BaseNetwork
import app.payment2.PaymentIdentifier
import payment2.PaymentIdentifierType.EXISTING
import payment2.PaymentIdentifierType.NEW
import app.booking.ui.Result

class NetworkPaymentRepository(
    authFlow: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val paymentApi : SettingsStore,
    private val sessionManager: SynorioUserSession,
    httpClient: HttpClient
) : BaseNetwork(httpClient, authFlow, appDispatchers), PaymentRepository {
    override suspend fun fetchPaymentStatus(paymentIdentifier: PaymentIdentifier): Result<PaymentStatusResponse> {
        return requestWithSession(sessionManager) {
            val config = HttpRequestBuilder()
            // A new PaymentIdentifierType needs its own branch here.
            val request = when(paymentIdentifier.type) {
                NEW -> paymentApi.newPaymentStatusUrl(paymentIdentifier.token)
                EXISTING -> paymentApi.existingPaymentStatusUrl(paymentIdentifier.token)
                else -> throw IllegalArgumentException("Unknown payment identifier type ${paymentIdentifier.type}")
            }

            config.url(request)

            // Without session info the request is sent with no Authorization header.
            sessionManager.getSessionInfo()?.let { info ->
                config.header("Authorization", "Bearer ${info.accessToken}")
            }

            httpClient.get(config).body<PaymentStatusResponse>()
        }
    }

    override suspend fun initiatePayment(request: InitiatePaymentRequest): Result<InitiatePaymentResponse> {
        return requestWithSession(sessionManager) {
            val config = HttpRequestBuilder()
            // A missing session or customer id throws here, before any URL is chosen or request
            // sent.
            val cbeId = sessionManager.getSessionInfo()?.accessTokenInfo?.customerId ?: throw Exception("CBE ID not available for user when initiating payment")
            // The customer id decides which URL family is used, new flow or old.
            val newPayment = paymentApi.usesNewPaymentFlow(cbeId)

            // A request with an original outbound journey amends an existing booking
            val url = if (newPayment) {
                // For example, with the new flow and an original outbound journey present, the URL
                // is newFlowAmendPaymentUrl, and with no journey it is newFlowPaymentUrl.
                if (request.originalOutboundJourney != null) paymentApi.newFlowAmendPaymentUrl() else paymentApi.newFlowPaymentUrl()
            } else {
                if (request.originalOutboundJourney != null) paymentApi.amendPaymentUrl() else paymentApi.paymentUrl()
            }

            config.url(url)

            // Session info is read a second time here, separately from the customer id lookup
            // above.
            sessionManager.getSessionInfo()?.let { info ->
                config.header("Authorization", "Bearer ${info.accessToken}")
            }

            // The JSON content type is set before setBody attaches request as the body.
            config.contentType(ContentType.Application.Json)
            config.setBody(request)

            httpClient.post(config).body<InitiatePaymentResponse>()
        }
    }
}
