// Stand-in for an HTTP/2 transport library's frame handler under a shrunk name (library
// internal): only the members the app calls.
package transport

import diagnostics.Metadata
import java.io.InputStream
import protocol.DataFrame
import protocol.Frame
import protocol.Headers
import protocol.Settings

/** Receives what a connection's stream reads and is asked to write. */
interface FrameWriter {
    val isReady: Boolean

    fun writeStream(stream: InputStream)

    fun onReady()

    fun handleHeaders(headers: Headers)

    fun onDataFrame(data: DataFrame)

    fun onPriority(priority: PriorityFrame)

    fun onRstStream(errorCode: Int)

    fun onSettingsFrame(settings: Settings)

    fun onPingFrame(ack: Boolean)

    fun onGoAway(errorCode: Int)

    fun onWindowUpdate(windowSizeIncrement: Int)

    fun onErrorText(text: String)

    fun flush()

    fun onComplete()

    fun onFrame(frame: Frame)

    fun appendMetadata(metadata: Metadata)
}
