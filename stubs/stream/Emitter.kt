// Stand-ins for a reactive-streams library's emitter types under other names (not served): only what the copied callback code uses.
package stream

/** Receives the values of a stream. */
interface Emitter {
    fun onNext(value: Any?)
}

/** Starts sending values to an emitter. */
interface EmitterSubscriber {
    fun subscribe(emitter: Emitter)
}
