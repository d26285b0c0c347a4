package component

/**
 * The backend environment that the app runs against. [baseUrl] is the one setting under which
 * every API endpoint and web page lives (see app.config.ConfigManagerImpl); the system property
 * [BASE_URL_PROPERTY] sets it, for example to a backend on localhost.
 */
class AppConfiguration(
    val baseUrl: String = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL,
    val name: String = System.getProperty(ENVIRONMENT_PROPERTY) ?: LOCAL,
) {
    companion object {
        const val BASE_URL_PROPERTY = "app.backend.url"
        const val ENVIRONMENT_PROPERTY = "app.environment"
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8080"
        const val LOCAL = "local"
        const val PRODUCTION = "production"
    }
}
