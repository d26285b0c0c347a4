// Stand-in for a Facebook SDK internal under its shrunk name, not public in the served SDK:
// a request batch's completion callback; only the members the app calls.
package xa

/** A batch of Graph requests. */
class c0_2 {
    /** Told when the batch has finished. */
    fun interface b_2 {
        fun b()
    }
}
