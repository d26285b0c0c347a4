// Stand-in name: kotlinx-coroutines' Flow under a shrunk name used by some files,
// pointed at the real interface.
package tt

/** The shrunk name some files use for kotlinx.coroutines' Flow. */
typealias c_2<T> = kotlinx.coroutines.flow.Flow<T>
