// Stand-in for an HTTP/2 transport library's frame classes under shrunk names (library internal):
// only the members the app calls.
package protocol

/** A frame of a multiplexed connection. */
open class Frame

/** A frame carrying body bytes. */
class DataFrame : Frame()

/** A frame carrying header fields. */
class Headers : Frame()

/** A frame carrying connection settings. */
class Settings : Frame()
