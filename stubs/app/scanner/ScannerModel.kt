// Stand-in for the barcode scanner's model choice (ML Kit, not served): the bundled thin model is used.
package app.scanner

object ScannerModel {
    /** True when the bundled (thick) model is in use; the scanner here hands frames to ZXing, the thin path. */
    fun isThick(): Boolean = false
}
