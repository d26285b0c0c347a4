// Stand-in for the barcode library's (ZXing's) EAN-13 writer under another name, handing on to ZXing's.
package app.encoder

import app.barcode.BarcodeFormat
import app.barcode.BarcodeWriter
import app.matrix.BitMatrix
import com.google.zxing.EncodeHintType
import com.google.zxing.oned.EAN13Writer

/** Writes EAN-13 barcodes; [kind] is the merged class's tag. */
class EanWriter(val kind: Int) : BarcodeWriter {
    @Suppress("UNCHECKED_CAST")
    override fun write(contents: String?, format: BarcodeFormat, width: Int, height: Int, hints: Map<*, *>?): BitMatrix =
        EAN13Writer().encode(contents, format, width, height, hints as Map<EncodeHintType, *>?)
}
