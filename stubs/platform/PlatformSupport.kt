// Stand-in for the Kotlin standard library's internal PlatformImplementations under another name:
// only the members the app calls.
package platform

/** Calls that depend on what the running platform supports. */
open class PlatformSupport {
    /** Without platform support the suppressed exception is dropped. */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
    }
}
