// Stand-in for a library callback interface under a shrunk name, as the copied CallbackDispatcher names it (one of the interfaces its merged class implements).
package gb

object f_2 {
    /** Told when a model file has been downloaded. */
    interface a_2 {
        fun a(openDownload: java.io.File)
    }
}
