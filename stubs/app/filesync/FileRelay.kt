// Stand-in for a library's file relay under a shrunk name (library internal, called only by the
// merged callback class): only the members the app calls.
package app.filesync

/** Relays a file once it is written: [Slave] keeps where it came from and runs [Slave.onReady]. */
interface FileRelay {
    class Slave {
        var origin: FileSource? = null
        var file: java.io.File? = null
        var onReady: Runnable? = null
    }
}
