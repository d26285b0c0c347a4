/*
 * Posts email and mobile-number validation requests as JSON, each to its own configured URL, and
 * decodes each reply into its response type. Both calls go through anonymousNetworkRequest, so
 * unlike the check-in repository no session is passed and no Authorization header is set here.
 */
package validation.network

import app.authflow.AuthFlowWrapperImpl
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import core.repository.validation.EmailValidationResponse
import core.repository.validation.MobileNumberValidationResponse
import core.repository.validation.ValidateEmailRequest
import core.repository.validation.ValidateMobileNumberRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import app.network.BaseNetwork
import app.booking.ui.Result

class NetworkValidationRepository(
    httpClient: HttpClient,
    authFlowWrapper: AuthFlowWrapperImpl,
    runnerContext: RunnerContextImpl,
    configManager: ConfigManager,
) : BaseNetwork(httpClient, authFlowWrapper, runnerContext), ValidationRepository {
    /**
     * Only the two validation URLs are read from this settings view.
     */
    private val api: SettingsStore = configManager

    /**
     * The email string is wrapped in ValidateEmailRequest with no local checks, and
     * body<EmailValidationResponse>() decodes the reply, which the wrapper returns as a Result.
     */
    override suspend fun validateEmailAddress(email: String): Result<EmailValidationResponse> = anonymousNetworkRequest {
        httpClient.post(api.emailValidationUrl()) {
            contentType(ContentType.Application.Json)
            setBody(ValidateEmailRequest(email))
        }.body<EmailValidationResponse>()
    }

    /**
     * Same flow as the email call, with the number string sent unchanged in
     * ValidateMobileNumberRequest.
     */
    override suspend fun validateMobileNumber(number: String): Result<MobileNumberValidationResponse> = anonymousNetworkRequest {
        httpClient.post(api.mobileValidationUrl()) {
            contentType(ContentType.Application.Json)
            setBody(ValidateMobileNumberRequest(number))
        }.body<MobileNumberValidationResponse>()
    }
}
