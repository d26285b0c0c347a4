/*
 * A SocketTimeoutException that also carries the underlying cause.
 */
package timeouts

import java.net.SocketTimeoutException

class SocketTimeoutWrapperException(message: String, override val cause: Throwable?) : SocketTimeoutException(message)
