/*
 * Shared request plumbing that builds the HTTP client and JSON decoder, redacts secrets from log
 * text, and turns request outcomes into Result values. safeNetworkCall hands a block to
 * executeRequest, which wraps a return value in Success and sorts thrown exceptions by type. HTTP
 * error responses go to handleResponseException, which reads the body and maps the status and the
 * server error code to a NetworkRequestFailureReason. Each failure path logs through the
 * file-level logger.
 */
package app.network

import app.booking.Logger2
import app.booking.ui.Result
import app.config2.AppInfo
import app.presenter.DeviceOfflineException
import app.presenter.BadResponseException
import app.presenter.RefreshStatusException
import app.ticket.TicketException
import core.model.ErrorApiResponse
import io.ktor.http.HttpStatusCode
import io.ktor.client.HttpClient
import io.ktor.client.plugins.ResponseException
import io.ktor.client.statement.bodyAsText
import java.io.PrintWriter
import java.io.StringWriter
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import javax.net.ssl.SSLException
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

val logger = Logger2(tag = "Network")

/**
 * The patterns are joined with '|' into one alternation, and the dash or underscore in each key is
 * optional, so 'x-api-key', 'x_api_key' and 'xapikey' all match.
 */
val SENSITIVE_KEY_PATTERN = listOf(
    Regex("authorization"),
    Regex("x[_-]?api[_-]?key"),
    Regex("x[_-]?auth[_-]?token")
).joinToString("|")

/**
 * These are plain substrings checked with a case-sensitive contains, and any single hit triggers
 * the body or whole-message redaction.
 */
val SENSITIVE_MARKERS = listOf(
    "\"password\"",
    "\"idToken\"",
    "\"refreshToken\"",
    "password=",
    "\"access_token\"",
    "\"token\""
)

fun redactSensitive(message: String): String {
    var result = message

    // The dot stops at a line break, so only the rest of that header line is replaced. For
    // example, 'Authorization: Bearer abc' becomes 'Authorization: [REDACTED]', and the key keeps
    // its original casing through $1.
    val headerPattern = "($SENSITIVE_KEY_PATTERN): .*"
    result = Pattern.compile(headerPattern, Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
        .matcher(result)
        .replaceAll("\$1: [REDACTED]")

    val hasSensitiveBody = SENSITIVE_MARKERS.any { result.contains(it) }
    if (hasSensitiveBody) {
        // The offset 10 is the length of 'BODY START', so 'BODY START{"token":1}BODY END' becomes
        // 'BODY START[REDACTED]BODY END'. Without both markers, the whole message is replaced.
        result = if (result.contains("BODY START") &&
            result.contains("BODY END")
        ) {
            // Keep the "BODY START" marker itself and blank out everything up to "BODY END"
            result.replaceRange(
                result.indexOf("BODY START") + 10,
                result.indexOf("BODY END"),
                "[REDACTED]",
            ).toString()
        } else {
            "[REDACTED]"
        }
    }
    return result
}

/**
 * The order of the catches decides the mapping. ResponseException goes to status mapping and
 * RefreshStatusException becomes unauthorized. java.util.concurrent.CancellationException, which
 * coroutine cancellation also is on the JVM, is returned as COROUTINE_CANCELLED. Any other
 * throwable falls through to handleUnexpectedException.
 */
suspend fun <T> executeRequest(call: suspend () -> T): Result<T> {
    return try {
        Result.Success(call())
    } catch (e: BadResponseException) {
        // This exception type is never expected to reach this point
        throw NullPointerException()
    } catch (e: ResponseException) {
        handleResponseException(e)
    } catch (e: RefreshStatusException) {
        unauthorizedResult(e)
    } catch (e: CancellationException) {
        logger.warn("Request failed: Coroutine cancelled $e")
        Result.failure(e, NetworkRequestFailureReason.COROUTINE_CANCELLED)
    } catch (e: Throwable) {
        handleUnexpectedException(e)
    }
}

/**
 * An error field that starts with an attestation prefix wins over any status code. Otherwise the
 * status picks the reason: a 401 is refined by the decoded error field, and a 409 by substrings of
 * the raw body.
 */
private suspend fun <T> handleResponseException(e: ResponseException): Result<T> {
    val statusCode = e.response.status.value
    val httpHeaders = e.response.headers

    val errorResponse = getErrorResponse(e)

    logger.warn("Request failed with status code: $statusCode. $e")

    // An unreadable body or undecodable JSON leaves apiError null, which still gives a
    // status-based reason.
    val apiError = errorResponse?.let {
        runCatching {
            getJsonConverter().decodeFromString<ErrorApiResponse>(it)
        }.getOrNull()
    }

    val errorApiResponse = when {
        apiError?.error?.startsWith("attestation_failed") == true -> NetworkRequestFailureReason.DEVICE_ATTESTATION_FAILED
        apiError?.error?.startsWith("attestation_token_validation_failed") == true -> NetworkRequestFailureReason.ATTESTATION_TOKEN_VALIDATION_FAILED
        else -> null
    }
    if (errorApiResponse != null) return Result.Failure(e, errorApiResponse, httpHeaders, apiError)

    val reason = when (statusCode) {
        HttpStatusCode.Unauthorized.value -> {
            when {
                // For example, a 401 with error 'session_expired_token' gives SESSION_EXPIRED,
                // while a missing error or an unknown code falls back to UNAUTHORIZED.
                apiError?.error == null -> NetworkRequestFailureReason.UNAUTHORIZED
                apiError.error.startsWith("account_locked") -> NetworkRequestFailureReason.ACCOUNT_LOCKED
                apiError.error.startsWith("session_expired") -> NetworkRequestFailureReason.SESSION_EXPIRED
                apiError.error.contains("email_verification_needed") -> NetworkRequestFailureReason.EMAIL_VERIFICATION_NEEDED
                else -> null
            } ?: NetworkRequestFailureReason.UNAUTHORIZED
        }
        HttpStatusCode.Forbidden.value -> NetworkRequestFailureReason.FORBIDDEN
        HttpStatusCode.Conflict.value -> when {
            // The longer codes are tested first because 'email_already_registered' is a substring
            // of both, so putting it earlier would hide them.
            errorResponse?.contains("email_already_registered_with_sso") == true -> NetworkRequestFailureReason.EMAIL_ALREADY_REGISTERED_WITH_SSO
            errorResponse?.contains("email_already_registered_with_password") == true -> NetworkRequestFailureReason.EMAIL_ALREADY_REGISTERED_WITH_PASSWORD
            errorResponse?.contains("email_already_registered") == true -> NetworkRequestFailureReason.EMAIL_ALREADY_REGISTERED
            errorResponse?.contains("email_verification_needed") == true -> NetworkRequestFailureReason.EMAIL_VERIFICATION_NEEDED
            else -> NetworkRequestFailureReason.CONFLICT
        }
        HttpStatusCode.InternalServerError.value -> NetworkRequestFailureReason.SERVER_ERROR
        HttpStatusCode.NotFound.value -> NetworkRequestFailureReason.NOT_FOUND
        else -> NetworkRequestFailureReason.BAD_RESPONSE
    }

    return Result.Failure(e, reason, httpHeaders, apiError)
}

private fun <T> handleUnexpectedException(e: Throwable): Result<T> {
    // Timeout, TLS, DNS and connect failures from both java.net and Ktor count as offline. The
    // full stack trace is logged before the wrapped exception is reported.
    val isDeviceOfflineError = e is SocketTimeoutException ||
        e is SSLException ||
        e is UnknownHostException ||
        e is ConnectException ||
        e is io.ktor.client.network.sockets.SocketTimeoutException ||
        e is io.ktor.client.network.sockets.ConnectTimeoutException

    return if (isDeviceOfflineError || e is DeviceOfflineException) {
        logger.warn("Exception type: ${e::class.simpleName}")
        val sw = StringWriter()
        e.printStackTrace(PrintWriter(sw))
        logger.warn(sw.toString())

        logger.logExceptionWithDefaults(DeviceOfflineException(e))
        Result.failure(e, NetworkRequestFailureReason.DEVICE_OFFLINE)
    } else {
        logger.logExceptionWithDefaults(TicketException(e))
        Result.failure(e, NetworkRequestFailureReason.BAD_RESPONSE)
    }
}

/**
 * Any exception while reading the body gives null, so callers treat an unreadable body like an
 * absent one.
 */
suspend fun getErrorResponse(e: ResponseException): String? =
    try {
        e.response.bodyAsText()
    } catch (ex: Exception) {
        null
    }

/**
 * BaseNetwork also calls this when a session check fails before any request is made.
 */
fun <T> unauthorizedResult(e: RefreshStatusException): Result<T> {
    logger.warn("Request failed: Unauthorized $e")
    return Result.failure(e, NetworkRequestFailureReason.UNAUTHORIZED)
}

fun createHttpClient(
    appInfo: AppInfo,
    isDebugMode: Boolean
): HttpClient {
    val config = HttpClientConfigBlock(isDebugMode, appInfo)

    return HttpClient(config)
}

/**
 * A new Json instance is built on every call, configured by JsonSettingsBlock.
 */
fun getJsonConverter(): Json = Json(builderAction = JsonSettingsBlock)

// Runs the request in its own coroutine scope and maps any failure to a Result
suspend fun <T> safeNetworkCall(block: suspend () -> T): Result<T> {
    return coroutineScope {
        executeRequest { block() }
    }
}
