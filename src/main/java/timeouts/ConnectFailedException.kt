/*
 * A ConnectException that also carries the underlying cause.
 */
package timeouts

import java.net.ConnectException

class ConnectFailedException(message: String, override val cause: Throwable?) : ConnectException(message)
