@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlin.jvm.internal.Ref

// Stores the emitted value and aborts the collection right after it.
class SuspendCapture(@JvmField val ref: Ref.ObjectRef<Any?>) : FlowCollector<Any?> {

    /**
     * Storing before throwing keeps the value; the abort then stops collection after this emit.
     */
    override suspend fun emit(value: Any?) {
        ref.element = value
        throw AbortFlowException(this)
    }
}
