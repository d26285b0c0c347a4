// Stand-in name: kotlinx-coroutines' CoroutineDispatcher under a shrunk name used by some files,
// pointed at the real class.
package qt

/** The shrunk name some files use for kotlinx.coroutines' CoroutineDispatcher. */
typealias CoroutineDispatcher2 = kotlinx.coroutines.CoroutineDispatcher
