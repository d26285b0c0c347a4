package webview

/**
 * No-op action passed to the WebView update dialog.
 * */
internal object DismissUpdateAction : () -> Unit {
    /**
     * Cancelling the out-of-date dialog does nothing; only Ignore reaches onContinue.
     */
    inline override fun invoke() {
        // no op
    }
}
