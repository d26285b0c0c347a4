/*
 * Follows a throwable's cause chain to its deepest cause. If that cause is a
 * SocketTimeoutException, it wraps the original throwable with the request URL and socket timeout;
 * otherwise it returns the throwable unchanged.
 */
package timeouts

import java.net.SocketTimeoutException
import io.ktor.client.plugins.HttpTimeoutCapability
import io.ktor.client.request.HttpRequestData as e_2

class SocketTimeoutMapper(private val request: e_2) : (Throwable?) -> Throwable? {

	override fun invoke(throwable: Throwable?): Throwable? {
		var cause: Throwable? = throwable
		while (cause?.cause != null) {
			cause = cause.cause
		}
		return cause?.let {
			if (cause is SocketTimeoutException)
				SocketTimeoutWrapperException("Socket timeout has expired [url=${request.url}, socket_timeout=${request.getCapabilityOrNull(HttpTimeoutCapability)?.socketTimeoutMillis ?: "unknown"}] ms", throwable)
			else throwable
		}
	}
}
