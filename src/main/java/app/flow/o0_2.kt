package app.flow

/**
 * The shrunk name some files use for a kotlinx.coroutines Flow: a stream of results that runs
 * when collected.
 */
typealias o0_2<T> = kotlinx.coroutines.flow.Flow<T>
