// Stand-ins for Firebase In-App Messaging's injection modules (the library is not served): only the members the copied callback code calls.
package com.google.firebase.inappmessaging.internal.injection.modules

import com.google.firebase.inappmessaging.internal.ProgramaticContextualTriggers
import flowable.FlowableCreator
import stream.Emitter
import transport.EventTransport

/** Turns the app's contextual triggers into a stream. */
class ProgrammaticContextualTriggerFlowableModule(val triggers: ProgramaticContextualTriggers) {
    companion object {
        /** Sends every trigger from now on to [emitter]. */
        @JvmStatic
        fun a(module: ProgrammaticContextualTriggerFlowableModule, emitter: FlowableCreator.EmitterBase) {
            module.triggers.listener = object : ProgramaticContextualTriggers.Listener {
                override fun onEventTrigger(event: String) = emitter.onNext(event)
            }
        }

        @JvmStatic
        fun b(emitter: Emitter, event: String) = emitter.onNext(event)
    }
}

object TransportClientModule {
    /** Sends [bytes] as one event over [transport]. */
    @JvmStatic
    fun b(transport: EventTransport, bytes: ByteArray) = transport.send(bytes)
}
