package webview

/**
 * No-op action passed to the WebView enable dialog.
 * */
internal object DismissEnableAction : () -> Unit {
    /**
     * Cancelling the missing-WebView dialog does nothing, so onContinue never runs.
     */
    inline override fun invoke() {
        // no op
    }
}
