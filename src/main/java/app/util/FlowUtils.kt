/*
 * Gathers shared helpers and factory implementations. It builds an OkHttp-backed Ktor engine from
 * a configuration block and supplies empty LinkedTreeMap instances as a Gson object constructor.
 * Its companion holds shared instances and attribute id arrays. The coroutine helpers wait on
 * deferreds or jobs, drain a channel into a flow collector, and walk a linked list of segments
 * whose links are set by compare-and-set, with CLOSED as the marker that ends the walk.
 */
package app.util

import android.view.View
import com.google.android.gms.internal.measurement.zzaio as zzoj
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.engine.okhttp.OkHttpEngine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.suspendCancellableCoroutine
import uk.co.icectoc.customer.R

class FlowUtils : w2_2, ObjectConstructor<Any>, HttpClientEngineFactory<OkHttpConfig>, z3.v0_2 {

    override fun a(view: View) {}

    /**
     * The block runs on the fresh configuration before the engine is built, so every setting it
     * makes is in place when OkHttpEngine receives that same config object.
     */
    override fun create(block: OkHttpConfig.() -> Unit): HttpClientEngine {
        val config = OkHttpConfig()
        block.invoke(config)
        return OkHttpEngine(config)
    }

    /**
     * Each call returns a new, empty map, so objects built from it never share entries.
     */
    override fun construct(): Any = LinkedTreeMap<Any?, Any?>()

    override fun d() {}

    override fun zza(): Any {
        y2_2.a
        return zzoj.zzg().toInt()
    }

    companion object {
        @JvmField
        var cached: n8.f_2? = null

        @JvmField
        val DEFAULT = FlowUtils()

        @JvmField
        val SHARED = FlowUtils()

        @JvmField
        val COMMON = FlowUtils()

        @JvmField
        val CLOSED = y.b_2("CLOSED", 4, 0)

        /**
         * Entries in each array are positional, so reordering or inserting one shifts the index of
         * every later attribute for code that reads them by position.
         */
        @JvmField
        val CHANGE_JOURNEY_ATTRS = intArrayOf(R.attr.RenraTroIcon, R.attr.RenraTroText, R.attr.RenraTroTitle)

        @JvmField
        val DOT_ATTRS = intArrayOf(com.dorsalin.sdk.R.attr.color, R.attr.dotRadius)

        @JvmField
        val SUBMIT_BUTTON_ATTRS = intArrayOf(
            R.attr.SubmitButtonAccessibilityAnnouncementText, R.attr.SubmitButtonImage,
            R.attr.SubmitButtonLoadingAnimationColor, R.attr.SubmitButtonText, R.attr.SubmitButtonTextStyle,
        )

        @JvmField
        val CUSTOM_SWITCH_ATTRS = intArrayOf(R.attr.CustomSwitchLeftTabTitle, R.attr.CustomSwitchRightTabTitle)

        @JvmField
        val VIEW_ATTRS = intArrayOf(R.attr.ViewGroupSize, R.attr.ViewIcon, R.attr.ViewTabOrder, R.attr.ViewText)

        @JvmField
        val MENU_ITEM_ATTRS = intArrayOf(
            android.R.attr.icon, android.R.attr.enabled, android.R.attr.id,
            android.R.attr.checked, android.R.attr.visible, android.R.attr.menuCategory, android.R.attr.orderInCategory,
            android.R.attr.title, android.R.attr.titleCondensed, android.R.attr.alphabeticShortcut,
            android.R.attr.numericShortcut, android.R.attr.checkable, android.R.attr.onClick, R.attr.Icon, R.attr.Text,
            com.dorsalin.sdk.R.attr.actionLayout, com.dorsalin.sdk.R.attr.actionProviderClass,
            com.dorsalin.sdk.R.attr.actionViewClass, com.dorsalin.sdk.R.attr.alphabeticModifiers,
            com.dorsalin.sdk.R.attr.contentDescription, com.dorsalin.sdk.R.attr.iconTint,
            com.dorsalin.sdk.R.attr.iconTintMode, com.dorsalin.sdk.R.attr.numericModifiers,
            com.dorsalin.sdk.R.attr.showAsAction, com.dorsalin.sdk.R.attr.tooltipText,
        )

        @JvmField
        val SEARCH_OPTION_ATTRS = intArrayOf(R.attr.SearchOptionText, R.attr.SearchOptionTitle)

        @JvmField
        val BUTTON_TYPE_ATTRS = intArrayOf(R.attr.ButtonType)

        @JvmField
        val SOCIAL_ATTRS = intArrayOf(R.attr.SocialIcon, R.attr.SocialName)

        // Suspends until every deferred has completed; handlers are disposed again on cancellation.
        @JvmStatic
        suspend fun <T> awaitAll(deferreds: Collection<Deferred<T>>): List<T> {
            // An empty collection returns at once, without suspending or registering any handler.
            if (deferreds.isEmpty()) return emptyList<T>()
            // Copying into an array fixes the handler count and the result order before any
            // registration starts.
            val jobs = deferreds.toTypedArray()
            val awaitAll = qt.c_2(jobs)
            return suspendCancellableCoroutine { cont ->
                val nodes = Array<qt.c_2<*>.a_2>(jobs.size) { index ->
                    val job: Job = jobs[index]
                    // Each job is started before the handler is attached so that a lazily started
                    // deferred begins running; an unstarted one would never complete.
                    job.start()
                    val node = awaitAll.a_2(cont)
                    // The node keeps the handle returned by invokeOnCompletion in v so the shared
                    // disposer can remove it later.
                    node.v = job.invokeOnCompletion(node)
                    node
                }
                // One disposer covers all nodes, and it is assigned to them only after every
                // handler is registered, so it always sees the full array.
                val disposer = qt.c_2.b_2(nodes)
                for (node in nodes) {
                    node.x = disposer
                }
                // If the continuation is no longer active, the handlers are released
                // straight away; otherwise the continuation keeps the disposer to release them
                // later.
                if (!cont.isActive) {
                    disposer.d()
                } else {
                    cont.invokeOnCancellation { disposer.d() }
                }
            }
        }

        @JvmStatic
        suspend fun <T> withSourceCloser(
            collector: FlowCollector<T>,
            channel: ReceiveChannel<T>,
            sourceClose: Boolean,
        ) {
            if (collector is tt.d1_2) throw NullPointerException()
            var exception: Throwable? = null
            try {
                val iterator = channel.iterator()
                while (iterator.hasNext()) {
                    collector.emit(iterator.next())
                }
            } catch (e: Throwable) {
                exception = e
                throw e
            } finally {
                // The channel is cancelled only when sourceClose is set. After normal completion
                // there is no cause, and after a cancellation that same exception is used. Any
                // other failure is wrapped in a CancellationException, so an IOException from emit
                // becomes its cause while the original is still rethrown.
                if (sourceClose) channel.cancel(exception?.let { it as? CancellationException ?: CancellationException("Channel was consumed, consumer had failed", it) })
            }
        }

        // Walks forward from start, appending new segments where needed, until a live segment with an id of at least the requested one.
        @JvmStatic
        fun findSegmentInternal(
            start: vt.t_2,
            id: Long,
            createNewSegment: (Long, vt.t_2) -> vt.t_2,
        ): Any {
            var cur = start
            // The walk continues while the current id is below the target or cur.c() holds, so a
            // segment with a matching id is still passed over in that case; starting at id 3 for
            // id 5 with no successors creates segments 4 and 5 and returns 5.
            while (cur.c < id || cur.c()) {
                val next = vt.c_2.a.get(cur)
                if (next === CLOSED) return CLOSED
                var nextSegment = next as vt.t_2?
                if (nextSegment == null) {
                    // The new segment takes the next consecutive id and is given cur.
                    nextSegment = createNewSegment(cur.c + 1L, cur)
                    val updater = vt.c_2.a
                    var linked: Boolean
                    while (true) {
                        if (updater.compareAndSet(cur, null, nextSegment)) {
                            linked = true
                            break
                        }
                        // A failed compare-and-set with a non-null link means another caller
                        // linked a segment first; continue rereads that link, and the segment just
                        // created is dropped.
                        if (updater.get(cur) != null) {
                            linked = false
                            break
                        }
                    }
                    if (!linked) continue
                    if (cur.c()) cur.d()
                }
                cur = nextSegment
            }
            return cur
        }

        @JvmStatic
        suspend fun forEachSuspending(jobs: List<Job>) {
            // Jobs are joined one at a time in list order, so this returns only after the slowest
            // one finishes; join does not rethrow a job's failure but does throw if the caller is
            // cancelled.
            for (job in jobs) job.join()
        }

        @JvmStatic
        fun validateLineRange(minLines: Int, maxLines: Int) {
            // Both checks throw IllegalArgumentException: (0, 5) fails here, (2, 1) fails the next
            // check, and (1, 1) passes both.
            require(minLines > 0 && maxLines > 0) {
                "both minLines $minLines and maxLines $maxLines must be greater than zero"
            }
            require(minLines <= maxLines) {
                "minLines $minLines must be less than or equal to maxLines $maxLines"
            }
        }
    }
}
