package timeouts

import io.ktor.utils.io.ByteReadChannel as d_2
import io.ktor.utils.io.ByteChannel as n_2
import io.ktor.utils.io.close
import io.ktor.utils.io.copyTo

class MapEngineExceptionsAction(private val channel: n_2, private val source: d_2) {

	suspend fun run() {
		try {
			// Any failure here goes to channel.close instead of being thrown from run.
			source.copyTo(channel, Long.MAX_VALUE)
			channel.close()
		} catch (cause: Throwable) {
			channel.close(cause)
		}
	}
}
