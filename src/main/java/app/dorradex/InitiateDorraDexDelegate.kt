package app.dorradex

/**
 * Told the outcome of starting (or editing) a passenger assistance request: the web form to open,
 * or that it ended with nothing to open.
 */
interface InitiateDorraDexDelegate {
    /** The assist form is ready: open [url], titled [title]. */
    fun onFailure(url: String, title: String)

    /** The request ended without a form to open. */
    fun onDorraDexCompleted()
}
