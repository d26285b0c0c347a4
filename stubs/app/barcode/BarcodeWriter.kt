// Stand-ins for the barcode library's (ZXing's) writer types under other names: only the members the copied code uses.
package app.barcode

typealias BarcodeFormat = com.google.zxing.BarcodeFormat

/** Writes [contents] as a barcode of [format] into a matrix of [width] x [height]. */
interface BarcodeWriter {
    fun write(contents: String?, format: BarcodeFormat, width: Int, height: Int, hints: Map<*, *>?): app.matrix.BitMatrix
}
