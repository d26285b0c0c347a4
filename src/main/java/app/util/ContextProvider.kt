package app.util

/** Supplies a value on demand (a compiled-name supplier: zza() returns the value). */
interface ContextProvider {
    fun zza(): Any
}

/** Compiled name of [ContextProvider], used by FlowUtils and SearchRequests. */
typealias w2_2 = ContextProvider
