/*
 * Callback contract for start, stop and message-id events, optionally with a FinishListener.
 */
package app.callback

interface ProgressListener {
    fun onStart()
    fun onStop()
    fun onEvent(messageId: Int, finishListener: FinishListener?)
}
