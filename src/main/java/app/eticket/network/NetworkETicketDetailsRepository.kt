package app.eticket.network

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.network.BaseNetwork
import io.ktor.client.HttpClient

/**
 * configProvider and sessionProvider are vals so the fetchSytaNo extension in this package can
 * read them.
 */
class NetworkETicketDetailsRepository(
    oktaAuthFlowWrapperImpl: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    val configProvider: ConfigManager,
    val sessionProvider: SynorioUserSession,
    httpClient: HttpClient
) : BaseNetwork(
    httpClient = httpClient,
    authFlowWrapper = oktaAuthFlowWrapperImpl,
    appDispatchers = appDispatchers
)
