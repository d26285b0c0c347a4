/*
 * Encodes a string with ZXing's QR writer, then copies the resulting bit matrix pixel by pixel
 * into an Android bitmap.
 */
package qr

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Draws [content] as a black-on-white QR code.
 */
class QrCodeGenerator(private val content: String) {

    /**
     * ZXing throws WriterException when the content cannot be encoded, for example when it is too
     * long.
     */
    @Throws(WriterException::class)
    fun generateBitmap(): Bitmap {
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE_PX, SIZE_PX)
        // The bitmap takes its size from the matrix, not from SIZE_PX, and RGB_565 is enough for
        // two colours.
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.RGB_565)
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }
        return bitmap
    }

    private companion object {
        const val SIZE_PX = 512
    }
}
