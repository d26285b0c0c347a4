package timeouts

import java.net.SocketTimeoutException
import tq.u0_2
import xq.e_2

class SocketTimeoutMapper(private val request: e_2) : (Throwable?) -> Throwable? {

	override fun invoke(throwable: Throwable?): Throwable? {
		var cause: Throwable? = throwable
		// Only a socket timeout as the innermost cause is rewrapped, keeping the whole original
		// chain. Null input returns null.
		while (cause?.cause != null) {
			cause = cause.cause
		}
		return cause?.let {
			if (cause is SocketTimeoutException)
				SocketTimeoutWrapperException("Socket timeout has expired [url=${request.a}, socket_timeout=${(request.a() as u0_2.a_2?)?.c ?: "unknown"}] ms", throwable)
			else throwable
		}
	}
}
