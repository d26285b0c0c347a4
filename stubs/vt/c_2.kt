// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its ConcurrentLinkedListNode; only the members the app calls.
package vt

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** A node of a singly linked list whose next pointer is set with compare-and-set through [a]. */
abstract class c_2 {
    @Volatile
    @JvmField
    var next: Any? = null

    companion object {
        @JvmField
        val a: AtomicReferenceFieldUpdater<c_2, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(c_2::class.java, Any::class.java, "next")
    }
}
