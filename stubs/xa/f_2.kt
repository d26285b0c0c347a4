// Stand-in for a Facebook SDK internal under its shrunk name, not public in the served SDK:
// a manager whose pending work runs once; only the members the app calls.
package xa

/** Runs its pending [work] when [a] is called. */
class f_2(private val work: () -> Unit) {
    fun a() = work()
}
