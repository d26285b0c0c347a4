// Stand-in for OkHttp's internal readBomAsCharset (internal in the served OkHttp):
// only what the app calls.
package app.net

import okio.BufferedSource
import okio.ByteString.Companion.decodeHex
import java.nio.charset.Charset

/** Skips a leading byte-order mark and gives the charset it names, or [default] when there is none. */
internal fun BufferedSource.readBomAsCharset(default: Charset): Charset = when {
    rangeEquals(0, "efbbbf".decodeHex()) -> { skip(3); Charsets.UTF_8 }
    rangeEquals(0, "0000feff".decodeHex()) -> { skip(4); Charset.forName("UTF-32BE") }
    rangeEquals(0, "fffe0000".decodeHex()) -> { skip(4); Charset.forName("UTF-32LE") }
    rangeEquals(0, "feff".decodeHex()) -> { skip(2); Charsets.UTF_16BE }
    rangeEquals(0, "fffe".decodeHex()) -> { skip(2); Charsets.UTF_16LE }
    else -> default
}
