package app.http

/**
 * An HTTP client the host app may hand to the feedback SDK at initialisation, for the SDK's own
 * requests. Nothing in the app supplies one (null is passed).
 */
interface HttpClient
