// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its stored values; only the members its code in the tree calls.
package yh

import kotlinx.coroutines.flow.Flow

/** The feedback SDK's stored values, by key. */
interface Settings2 {
    /** Emits the value stored under [key], if there is one. */
    fun getValue(key: String): Flow<String>

    /** Removes the value under [key], emitting once done. */
    fun deleteValue(key: String): Flow<Unit>
}
