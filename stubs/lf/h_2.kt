// Stand-in for Play Core's in-app review request task under a shrunk name; the Play Store is not
// here, so the request fails at once.
package lf

/** Asks the review [service] for a review flow; without a Play Store the request fails at once. */
class h_2(private val service: qf.e_2, private val source: tf.i, private val resultSource: tf.i, private val kind: Int) : Runnable {
    override fun run() {
        resultSource.a.fail(a_2(-1, 1))
    }
}
