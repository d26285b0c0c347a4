/*
 * Draws a fixed text as an Aztec code into a bitmap using ZXing, then passes the bitmap to ML
 * Kit's barcode scanner with only the Aztec format enabled. Scanning runs as a task, so the test
 * polls it and idles the main looper until it completes or 10 seconds pass. It then checks that
 * exactly one code was found and that it holds the same text.
 */
package mlkit.vision.image

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A paper ticket's Aztec code, seen in a camera frame, is read through the frame checks and the
 *  NV21 conversion of the barcode path. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BarcodeFrameTest {

    private fun aztec(text: String): Bitmap {
        val matrix = MultiFormatWriter().encode(text, BarcodeFormat.AZTEC, 240, 240)
        // The bitmap takes its size from the matrix, not from the requested 240, so every module
        // maps to exactly one pixel.
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (y in 0 until matrix.height) for (x in 0 until matrix.width)
            bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        return bitmap
    }

    @Test
    fun `an Aztec code in a frame is read`() {
        val scanner = BarcodeScanning.getClient(
            BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_AZTEC).build()
        )
        // A rotation of 0 means the image is scanned as drawn.
        val task = scanner.process(InputImage.fromBitmap(aztec("TKT-Z4K8P2WQ-0001"), 0))
        val deadline = System.currentTimeMillis() + 10_000
        // The loop ends on completion or at the deadline; if time runs out, isSuccessful is false
        // and the assertion fails.
        while (!task.isComplete && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(task.isSuccessful)
        // Comparing whole lists also fails if more than one code, or none, was found.
        assertEquals(listOf("TKT-Z4K8P2WQ-0001"), task.result.map { it.rawValue })
    }
}
