package app.ui2

import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.ImageProxyBundle
import com.google.common.util.concurrent.ListenableFuture as ObservableFuture
import futures.FixedFuture
import com.google.common.util.concurrent.Futures as FutureHelpers
import status.RequestResult
import java.util.Collections

/**
 * Holds either a single image indexable by a unique capture id or a vector of floats.
 */
class ImageTagVector : ImageProxyBundle {
    /**
     * Holds an ImageProxy, a float array, or RequestResult.SUCCESS, depending on the constructor.
     */
    @JvmField
    var value: Any?

    @JvmField
    var captureId: Int = 0

    constructor() {
        value = RequestResult.SUCCESS
    }

    /**
     * The capture ids contained in this bundle.
     */
    override fun getCaptureIds(): List<Int> {
        return Collections.singletonList(captureId)
    }

    /**
     * Gets a future for the image matching the capture id associated
     * with the request.
     */
    override fun getImageProxy(id: Int): ObservableFuture<ImageProxy> {
        if (id != captureId) {
            val e = IllegalArgumentException("Capture id does not exist in the bundle")
            return FixedFuture.Failed(e)
        }
        // Throws ClassCastException if this bundle was built as a float vector.
        return FutureHelpers.immediateFuture(value as ImageProxy)
    }

    @Suppress("UNCHECKED_CAST")
    fun dotProduct(n: ImageTagVector): Float {
        var sum = 0f

        // captureId is also the vector length, so n must hold at least as many floats as this
        // vector.
        for (i in 0..<captureId) {
            val floatValue = (value as Array<Float>)[i]
            // With [1, 2, 3] and [4, 5, 6] the sum is 4 + 10 + 18 = 32.
            sum += (n.value as Array<Float>)[i] * floatValue
        }

        return sum
    }

    constructor(imageProxy: ImageProxy, tagKey: String) {
        val imageInfo = imageProxy.imageInfo
            ?: throw IllegalArgumentException("ImageProxy has no associated ImageInfo")
        val tag = imageInfo.tagBundle.getTag(tagKey) as Int?
            ?: throw IllegalArgumentException("ImageProxy has no associated tag")
        captureId = tag
        value = imageProxy
    }

    constructor(size: Int) {
        // captureId doubles as the vector length; all entries start at 0.
        captureId = size
        value = Array(size) { 0.0f }
    }
}
