package app.config2

/**
 * What the backend is told about this install: OS and app versions, the install's unique id
 * (also sent as its client id) and the platform. The API keys are empty unless configured; an
 * empty general key is not sent.
 */
class AppInfo(
    version: String,
    val appVersion: String,
    val uniqueId: String,
    val platform: Platform = Platform.Android,
    val tramConsumerApiKeyGeneral: String = "",
    val authTestEnvApiKey: String = "",
) {
    val osVersion: String = version

    val clientId: String = uniqueId
}
