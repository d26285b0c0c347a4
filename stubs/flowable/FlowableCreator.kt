// Stand-in for a reactive-streams library's emitter base under another name (not served): only what the copied callback code uses.
package flowable

import stream.Emitter

object FlowableCreator {
    /** An emitter that hands each value to [onValue]. */
    open class EmitterBase(private val onValue: (Any?) -> Unit) : Emitter {
        override fun onNext(value: Any?) = onValue(value)
    }
}
