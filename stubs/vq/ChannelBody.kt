// Stand-in for a ktor internal under a shrunk name (internal in the served ktor):
// its channel-backed outgoing body; only the members the app calls.
package vq

import io.ktor.utils.io.a_2

/** An outgoing [content] whose bytes are read from [channel]. */
class ChannelBody(val content: dr.b_2, val channel: a_2)
