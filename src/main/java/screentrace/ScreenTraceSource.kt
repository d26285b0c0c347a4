package screentrace

/**
 * A presenter whose screen is traced: the trace's name and id, null when the screen is not traced.
 */
interface ScreenTraceSource {
    val screenTraceName: String?
    val screenTraceId: String?
}
