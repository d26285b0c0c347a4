/*
 * Sends account registration forms to the backend as JSON POST requests without a user session and
 * returns the decoded AuthLoginResponse as a Result. Both methods follow the same path: take the
 * URL from ConfigManager, add the API key from AppInfo and the attestation header, serialize the
 * request as the body, and run everything inside BaseNetwork's anonymousNetworkRequest. They
 * differ only in the request type and the endpoint.
 */
package network.accountregistration

import app.authflow.AuthFlowWrapperImpl
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config2.AppInfo
import app.network.BaseNetwork
import core.model.login.AuthLoginResponse
import core.repository.accountRegistration.AccountRegistrationRepository
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType

class NetworkAccountRegistrationRepository(
    httpClient: HttpClient,
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val endpoints: ConfigManager,
    private val credentials: AppInfo,
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers),
    AccountRegistrationRepository {
    override suspend fun postSsoRegistrationForm(
        request: AccountRegistrationRepository.SsoRegistrationFormRequest,
        attestationToken: String?,
    ): Result<AuthLoginResponse> =
        anonymousNetworkRequest {
            httpClient.post {
                url(endpoints.ssoRegistrationFormUrl())
                header("x-api-key", credentials.authTestEnvApiKey)
                // A null attestation token still sends this header, with an empty value, so the
                // header is always present on the request.
                header("x-tram-attestation-token", attestationToken ?: "")
                contentType(ContentType.Application.Json)
                setBody(request)
            }.body<AuthLoginResponse>()
        }

    /**
     * Same as postSsoRegistrationForm except for the request type and registrationFormUrl as the
     * target, so header changes must be made in both methods.
     */
    override suspend fun postRegistrationForm(
        request: AccountRegistrationRepository.PostRegistrationFormRequest,
        attestationToken: String?,
    ): Result<AuthLoginResponse> =
        anonymousNetworkRequest {
            httpClient.post {
                url(endpoints.registrationFormUrl())
                header("x-api-key", credentials.authTestEnvApiKey)
                header("x-tram-attestation-token", attestationToken ?: "")
                contentType(ContentType.Application.Json)
                setBody(request)
            }.body<AuthLoginResponse>()
        }
}
