// Stand-in for a library type under another name that the copied MultiTypeWrapper names (R8-merged library code): only the members it uses.
package app.transcode

import app.engine.ViewState
import app.load.ViewContext

/** Turns one kind of loaded resource into another. */
interface ResultSink {
    fun convert(viewState: ViewState?, context: ViewContext?): ViewState?
}
