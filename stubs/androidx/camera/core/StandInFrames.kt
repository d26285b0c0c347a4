// Camera stand-in (see androidx/camera/lifecycle/ProcessCameraProvider.kt): turns an image file into
// a YUV_420_888 camera frame and hands it to an ImageAnalysis' analyzer through CameraX's own
// analysis step, wrapped in the first-commit AndroidImageProxy (a_2).
package androidx.camera.core

import android.graphics.ImageFormat
import android.media.Image
import java.io.File
import java.nio.ByteBuffer
import javax.imageio.ImageIO

internal fun feedStandInFrame(analysis: ImageAnalysis, file: File) {
    // CameraX sets the analysis step up (handing it the analyzer the app set) only when the use
    // case's pipeline is made at bind time, which this camera-less stand-in never reaches.
    ImageAnalysis::class.java.getDeclaredMethod("recreateImageAnalysisAbstractAnalyzer").apply { isAccessible = true }.invoke(analysis)
    val analyzer = analysis.mImageAnalysisAbstractAnalyzer
    analyzer.attach()
    analyzer.analyzeImage(a_2(FileFrameImage(file)))
}

/** One camera frame from an image file: full-size luma plane and half-size chroma planes. */
private class FileFrameImage(file: File) : Image() {
    private val width: Int
    private val height: Int
    private val planes: Array<Plane>

    init {
        val picture = ImageIO.read(file)
        width = picture.width and 1.inv()
        height = picture.height and 1.inv()
        val y = ByteArray(width * height)
        val u = ByteArray(width * height / 4)
        val v = ByteArray(width * height / 4)
        for (row in 0 until height) {
            for (col in 0 until width) {
                val rgb = picture.getRGB(col, row)
                val r = (rgb shr 16) and 0xFF
                val g = (rgb shr 8) and 0xFF
                val b = rgb and 0xFF
                y[row * width + col] = (((66 * r + 129 * g + 25 * b + 128) shr 8) + 16).toByte()
                if (row % 2 == 0 && col % 2 == 0) {
                    val i = (row / 2) * (width / 2) + col / 2
                    u[i] = (((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128).toByte()
                    v[i] = (((112 * r - 94 * g - 18 * b + 128) shr 8) + 128).toByte()
                }
            }
        }
        planes = arrayOf(FramePlane(y, width), FramePlane(u, width / 2), FramePlane(v, width / 2))
    }

    override fun getFormat() = ImageFormat.YUV_420_888
    override fun getWidth() = width
    override fun getHeight() = height
    override fun getTimestamp() = 0L
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    override fun getPlanes(): Array<Plane> = planes
    override fun close() {
        mIsImageValid = false
    }

    private class FramePlane(private val data: ByteArray, private val rowStride: Int) : Plane() {
        override fun getRowStride() = rowStride
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(data)
    }
}
