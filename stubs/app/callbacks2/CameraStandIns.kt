// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API), as the copied CallbackDispatcher names it: only the members it uses.
package app.callbacks2

import androidx.concurrent.futures.CallbackToFutureAdapter
import java.util.concurrent.Executor

/** A camera control whose session-config updates run on [c]. */
class l_2(@JvmField val c: Executor) {
    /** The completer of the session-config update under way. */
    @JvmField
    var pendingUpdate: CallbackToFutureAdapter.Completer<Any?>? = null
}

/** The camera's 3A (focus, exposure, white balance) state machine and its actions. */
object z_2 {
    /** The camera's state: [d] active, [e] the capture template, [a] the request submitter. */
    class State(@JvmField var d: Boolean, @JvmField var e: Int, @JvmField val a: Submitter)

    /** Sends capture requests to the camera. */
    fun interface Submitter {
        fun q(requests: List<Any?>)
    }

    class Holder(@JvmField val h: State)

    class Flag {
        @JvmField
        var b: Boolean = false
    }

    /** The auto-exposure precapture action: [a] holds the camera state, [b] whether it ran. */
    class a_2(@JvmField val a: Holder, @JvmField val b: Flag)

    /** Waits for a 3A result; [a_5] completes with it. */
    class e_2 {
        @JvmField
        var a_5: CallbackToFutureAdapter.Completer<Any?>? = null

        /** Checks one capture result. */
        interface a_2 {
            fun apply(t: Any?): Any?
        }
    }

    /** The torch: [j] switches it and completes the completer. */
    fun interface Torch {
        fun a(completer: CallbackToFutureAdapter.Completer<Any?>, on: Boolean)
    }

    class TorchHolder(@JvmField val j: Torch)

    /** The torch-on action. */
    class f_2(@JvmField val a: TorchHolder)
}

/** Completes [completer] when the capture it is attached to has finished. */
class f1_2(@JvmField val completer: CallbackToFutureAdapter.Completer<Any?>)

/** A listener of camera info changes. */
object u_2 {
    fun interface a_2 {
        fun j(info: Any?)
    }
}

/** The rule callback of an on-device model: [kind], its item and the model. */
class d0_2(@JvmField val kind: Int, @JvmField val item: Any?, @JvmField val model: Any?)

/** A capture session: [d] its processor, [i] its state, [g] its surfaces, [a] its camera, [f] a pending config and [j] pending requests. */
class m1_2(
    @JvmField val d: Any?,
    @JvmField var i: Int,
    @JvmField val g: Surfaces,
    @JvmField val a: Opener,
    @JvmField var f: Any?,
    @JvmField var j: Any?,
    private val onConfig: (Any?) -> Unit,
    private val onRequests: (List<Any?>) -> Unit,
) {
    fun interface Surfaces {
        fun b(): List<Any?>
    }

    fun interface Opener {
        fun e()
    }

    fun b(config: Any?) = onConfig(config)

    fun c(requests: List<Any?>) = onRequests(requests)
}

/** Hands the session's surfaces to its processor. */
class h0_2(@JvmField val processor: Any?, @JvmField val surfaces: List<b0.f1_2>)
