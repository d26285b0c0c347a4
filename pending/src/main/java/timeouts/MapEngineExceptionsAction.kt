package timeouts

import eq.w_2
import io.ktor.utils.io.d_2
import io.ktor.utils.io.n_2

class MapEngineExceptionsAction(private val channel: n_2, private val source: d_2) {

	suspend fun run() {
		try {
			// Any failure here goes to channel.c instead of being thrown from run.
			w_2.a(channel, source, Long.MAX_VALUE)
		} catch (cause: Throwable) {
			channel.c(cause)
		}
	}
}
