/*
 * Collects unrelated helpers: a class that supplies a fixed FAQ list, plus a companion of static
 * utilities for layout bounds, font style mapping, cached device feature checks, resuming a
 * continuation, HTML link rewriting, an enter/exit tree walk and a small JSON map writer. The
 * helpers share no state except the nullable feature caches, which are filled on first use. The
 * file opts into the internal coroutines API because the resume helper works directly with
 * dispatcher, event-loop and thread-context internals.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import co.uk.peldemex.view.HtmlTextView
import app.faq.FaqAndAnswer
import app.faq.FaqProvider
import kotlinx.coroutines.flow.FlowCollector
import abort.FlowAbortedException
import androidx.compose.ui.layout.LayoutCoordinates as Density
import dispatch.CancellableContinuation
import dispatch.ThreadContextUtils
import androidx.compose.ui.text.font.FontWeight
import geometry.DensityUnit
import androidx.compose.ui.geometry.Rect as RectF
import jobs.ContinuationHelper
import jobs.FailedResult
import kotlinx.coroutines.Job
import jobs.SuccessfulResult
import jobs.ThreadLocalEventLoop
import state.StateMarker
import node.LayoutCoordinates
import node.LayoutNode
import text.TextUtils2
import traversal.TreeVisitor
import tree.TreeNode
import unit.SizeUtils
import validation.TreeChecks
import webview.LinkClickSpan
import com.google.android.gms.internal.measurement.zzaio as zzqc
import java.util.HashMap
import kotlin.coroutines.Continuation

class AppUtils2(): ContextProvider, FaqProvider {
    override fun getFaqs(): List<FaqAndAnswer> {
        // Builds a new list on every call, holding six question and answer pairs in the order
        // shown.
        val faqs: List<FaqAndAnswer> = listOf(

            FaqAndAnswer(
                "How do I change my seats?",
                "You can choose your seats as you book, if you’ve already booked then go to Journeys, manage booking and tap ‘Change your reservations’ to view the seat map and choose your favourite spot onboard.",
            ),
            FaqAndAnswer(
                "Can I change my Origin or Destination?",
                "You can’t change your ticket to or from destinations, you can change the date and time of Advance tickets."
            ),
            FaqAndAnswer(
                "Can I change my booking to add passengers?",
                "You can't add other people to your booking, instead simply book new tickets and use the seat selector to choose where you sit!",
            ),
            FaqAndAnswer(
                "Can I change my booked journeys for some of my passengers and not others?",
                "You can change all of the tickets in one booking, but you can’t make individual changes to a booking with multiple tickets.",
            ),
            FaqAndAnswer(
                "I forgot to add my garvoria, can I add it now?",
                "If you’ve made a mistake with your booking within 2 hours we’ll refund it for you no questions asked. You can then rebook your ticket with your garvoria added!",
            ),
            FaqAndAnswer(
                "Do I get a refund if I change to a cheaper time?",
                "Advance tickets are not refundable even if you change to a cheaper time.",
            ),
        )
        return faqs
    }

    override fun zza(): Any {
        return zzqc.zzf()
    }
    companion object {
        @JvmField
        val INSTANCE: AppUtils2 = AppUtils2()

        @JvmField
        val SECOND_INSTANCE: AppUtils2 = AppUtils2()


        @JvmField
        val UNDEFINED_STATE: StateMarker = StateMarker("UNDEFINED", 4, 0)

        @JvmField
        val REUSABLE_CLAIMED_STATE: StateMarker =
            StateMarker("REUSABLE_CLAIMED", 4, 0)

        // Emits the value and then aborts the collection.
        @JvmStatic
        suspend fun <T> FlowCollector<T>.callSuspend(other: T) {
            emit(other)
            // Passes this collector into the exception, so the abort carries the collector that
            // threw it.
            throw FlowAbortedException(this)
        }

        @JvmStatic
        fun boundsInRoot(coordinates: LayoutCoordinates): RectF {
            // With a parent, the bounds are measured relative to it. Without one, the node is
            // treated as the root and the box starts at the origin with the node's own size.
            val root = coordinates.getParent()
            return if (root != null) {
                root.localBoundingBoxOf(coordinates, true)
            } else {
                val size = coordinates.size
                val height = SizeUtils.heightOf(size)
                // The packed size keeps the width in its high 32 bits, so shifting right by 32
                // recovers it; the height comes from SizeUtils.heightOf.
                val width = (size shr 32).toInt()
                RectF(0f, 0f, width.toFloat(), height.toFloat())
            }
        }
        @JvmStatic
        fun boundsOfNode(node: LayoutNode): RectF {
            // The root lookup is typed as the aliased coordinates type, so it is cast back to
            // LayoutNode before measuring.
            val root = node.rootNode() as LayoutNode
            return root.localBoundingBoxOf(node, true)
        }

        @JvmStatic
        fun LayoutNode.rootNode(): Density {
            // First climbs parent links to the top, then follows the single child chain downward,
            // returning the deepest node reached from that top.
            var current = this
            var parent = current.getParent()
            while (parent != null) {
                current = parent
                parent = current.getParent()
            }
            var child: LayoutNode? = current.child
            while (child != null) {
                current = child
                child = current.child
            }
            return current
        }


        @JvmStatic
        fun fontWeightStyle(fontWeight: FontWeight, n: Int): Int {
            // Maps to 0 for normal, 1 for bold, 2 for italic and 3 for both. For example,
            // FontWeight.W700 with n = 1 gives 3, and W500 with n = 0 gives 0.
            val isBold = fontWeight >= FontWeight.Bold
            val isItalic = n == 1
            return when {
                isItalic and isBold -> 3
                isBold -> 1
                isItalic -> 2
                else -> 0
            }
        }
        /**
         * These caches start as null, meaning not yet queried. Once a value is stored, later calls
         * reuse it instead of asking the package manager again.
         */
        @JvmField
        var watchFeatureCache: Boolean? = null
        @JvmField
        var cnFeatureCache: Boolean? = null
        @JvmField
        var tabletFlagCache: Boolean? = null
        @JvmField
        var legacyFlagCache: Boolean? = null

        @JvmStatic
        fun Context.isWearableDevice(): Boolean {
            val packageManager = packageManager
            val hasWatchFeature = watchFeatureCache ?: packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH).also {
                watchFeatureCache = it
            }

            val hasCnFeature = cnFeatureCache ?: this.packageManager.hasSystemFeature("cn.google").also {
                cnFeatureCache = it
            }

            return (cnFeatureCache!! && Build.VERSION.SDK_INT >= 30) // Android 11+
        }

        @JvmStatic
        fun Density.toPixels(): androidx.compose.ui.geometry.Offset {
            // Converts DensityUnit.ORIGIN from local to root coordinates.
            return localToRoot(DensityUnit.ORIGIN)
        }

        @JvmStatic
        fun unwrapResult(result: Any?): Result<Any?> =
            when (result) {
                is FailedResult -> Result.failure(result.exception)
                else -> Result.success(result)
            }
        @JvmStatic
        fun <T> Continuation<T>.dispatchResume(prepareResult: Result<T>, onCancellation: ((cause: Throwable) -> Unit )?) {
// Only cancellable continuations take the dispatcher-aware path; any other continuation is resumed
// directly at the end.
if (this is CancellableContinuation<*>) {
@Suppress("UNCHECKED_CAST")
val dispatcher: CancellableContinuation<Any?> = this as CancellableContinuation<Any?>
val it = prepareResult.exceptionOrNull()
// A success is wrapped with its cancellation handler when one is given, so the handler can still
// run if cancellation wins; a failure becomes FailedResult.
val other = if (it == null) {
if (onCancellation != null) SuccessfulResult(prepareResult.getOrNull(), onCancellation) else prepareResult.getOrNull()
} else {
FailedResult(it, false)
}
val context = dispatcher.context
val coroutineDispatcher = dispatcher.dispatcher
// When the dispatcher must switch threads, the result and resume mode are stored on the
// continuation first, because the dispatched task reads them later.
if (coroutineDispatcher.isDispatchNeeded(context)) {
dispatcher.state = other
dispatcher.resumeMode = 1
coroutineDispatcher.dispatch(dispatcher.context, dispatcher)
} else {
val eventLoop = ThreadLocalEventLoop.eventLoop()
// If an unconfined loop is already running on this thread, the resume is queued on it rather than
// run inline, which keeps nested resumes from deepening the stack.
if (eventLoop.isUnconfinedLoopActive) {
dispatcher.state = other
dispatcher.resumeMode = 1
eventLoop.dispatchUnconfined(dispatcher)
} else {
// Marks the loop as in use for the inline run; the finally block undoes this even if the resume
// throws.
eventLoop.incrementUseCount(true)
try {
val job = dispatcher.context[Job.Key]
// If the job was cancelled, the prepared result is handed to cancelCompletedResult and the
// continuation resumes with the cancellation exception instead of the value.
if (job != null && !job.isActive) {
val cancellationException = job.getCancellationException()
dispatcher.cancelCompletedResult(other, cancellationException)
dispatcher.resumeWith(Result.failure(cancellationException))
} else {
val countOrElement = dispatcher.countOrElement
val continuation = dispatcher.continuation
val context2 = continuation.context
// Thread context elements are installed for the resume and restored in finally. The restore is
// skipped only when the undispatched completion reports that it must not be cleared yet.
val updateThreadContext = ThreadContextUtils.updateThreadContext(context2, countOrElement)
val updatedContinuation = if (updateThreadContext !== ThreadContextUtils.NO_UPDATE) ContinuationHelper.updateUndispatchedCompletion(continuation, context2, updateThreadContext) else null
try {
continuation.resumeWith(prepareResult)
Unit
} finally {
if (updatedContinuation == null || updatedContinuation.clearThreadContext()) {
ThreadContextUtils.restoreThreadContext(context2, updateThreadContext)
}
}
}
// Drains any unconfined events that the inline resume queued.
while (eventLoop.processUnconfinedEvent()) {}
} catch (th: Throwable) {
// Any throwable from this path goes to handleFatalException rather than propagating to the caller.
dispatcher.handleFatalException(th, null)
} finally {
eventLoop.decrementUseCount(true)
}
}
}
} else {
resumeWith(prepareResult)
}
}

        @JvmStatic
        fun HtmlTextView.setHtmlText(string: String){
            // Without this movement method, the link spans would not receive clicks.
            setMovementMethod(LinkMovementMethod.getInstance());
            val sequence = Html.fromHtml(string,0)
            val strBuilder = SpannableString.valueOf(sequence)

            val urls: Array<URLSpan> =
                strBuilder.getSpans(0, strBuilder.length, URLSpan::class.java)

            for (span in urls) {
                // The range is read before removal, because a removed span no longer reports a
                // start or end.
                val start = strBuilder.getSpanStart(span)
                val end = strBuilder.getSpanEnd(span)
                strBuilder.removeSpan(span)
                // Each URLSpan is replaced over the same range by a LinkClickSpan bound to this
                // view and the original URL.
                strBuilder.setSpan(LinkClickSpan(this, span.url), start, end, 0)
            }

            text = TextUtils2.toDisplayText(strBuilder)
        }
    
        @JvmStatic
        fun traverseTree(enter: TreeVisitor, node: TreeNode) {
            TreeChecks.validate(node)
            var current = node
            var depth = 0

            do {
                // The parent, its child count and the next sibling are captured before enter,
                // because the visitor may detach or replace the current node.
                val parent = current.parent
                val originalSize = parent?.childCount() ?: 0
                val nextSibling = current.nextSibling()
                enter.enter(current, depth)
                // The visitor detached the node from its parent
                if (parent != null && current.parent == null) {
                    // A changed child count means the node was removed, so the walk moves to the
                    // saved sibling or, failing that, back to the parent. An unchanged count means
                    // it was replaced, so the node now at the same index is used.
                    if (originalSize != parent.childCount()) {
                        if (nextSibling == null) {
                            current = parent
                            --depth
                        } else {
                            current = nextSibling
                        }
                        continue
                    } else {
                        current = parent.children()[current.index]
                    }
                }

                // Descends to the first child before any exit, so each node is exited only after
                // its whole subtree.
                if (current.childCount() > 0) {
                    current = current.children()[0]
                    ++depth
                    continue
                }

                // Climbs out of finished subtrees, exiting each last child. For a root A with one
                // child B, the calls are enter A 0, enter B 1, exit B 1, exit A 0.
                while (current.nextSibling() == null && depth > 0) {
                    enter.exit(current, depth)
                    current = current.parent!!
                    --depth
                }

                enter.exit(current, depth)
                // Stops once the start node is exited, so the start node's own siblings are never
                // visited.
                if (current === node) {
                    break
                }

                current = current.nextSibling() ?: break
            } while (true)
        }


        @JvmStatic
        fun StringBuilder.appendJsonMap(map: HashMap<String, String?>) {
            // Writes a comma before every entry except the first. An empty map gives {}, and
            // entries follow the map's key iteration order.
            var f = true
            append("{")
            map.keys.forEach {
                if(!f) append(",")
                val s = map[it]
                append("\"")
                append(jsonEscape(it))
                append("\":")
                when (s) {
                    // A null value is written as a bare null, so {"a": null} becomes {"a":null}.
                    null -> {
                        append("null")
                    }
                    else -> {
                        append("\"").append(jsonEscape(s)).append("\"")
                    }
                }
                f = false
            }
            append("}")
        }

        private fun jsonEscape(s: String): String {
            val sb = StringBuilder()
            for (c in s) {
                when (c) {
                    '"' -> sb.append("\\\"")
                    '\\' -> sb.append("\\\\")
                    '\n' -> sb.append("\\n")
                    '\r' -> sb.append("\\r")
                    '\t' -> sb.append("\\t")
                    else -> if (c < ' ') sb.append(String.format("\\u%04x", c.code)) else sb.append(c)
                }
            }
            return sb.toString()
        }

    }

}
