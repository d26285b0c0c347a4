// Stand-in name: kotlinx-coroutines' MainCoroutineDispatcher under a shrunk name used by some
// files, pointed at the real class.
package wt

/** The shrunk name some files use for kotlinx.coroutines' main-thread dispatcher. */
typealias ExceptionHandler = kotlinx.coroutines.MainCoroutineDispatcher
