package app.pelrarex

/**
 * Extends PelraRexTracker with trackError for a single ImportError.
 */
interface PelraRexErrorTracker : PelraRexTracker {
    fun trackError(it: ImportError)
}
