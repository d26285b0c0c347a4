package toasts

/**
 * The debug screen's "Logic toasts" switch: when on, the app explains its decisions in toasts.
 */
object LogicToasts {
    @Volatile
    var enabled: Boolean = false
}
