// Stand-ins for library members under other names that the copied utilities call: a job's completion handler (ktor), a modifier chain (Compose), a packet read (ktor).
package app.util

import androidx.compose.ui.Modifier
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.io.Source
import kotlinx.io.readByteArray

/** Calls [handler] once this job completes, with its failure or null. */
fun Job.onCompletion(handler: (Throwable?) -> Unit): DisposableHandle = invokeOnCompletion(handler)

/** This modifier followed by [other]. */
fun Modifier.combine(other: Modifier): Modifier = then(other)

object BytePacketUtils {
    /** All the bytes left in [packet]. */
    fun readBytes(packet: Source): ByteArray = packet.readByteArray()
}
