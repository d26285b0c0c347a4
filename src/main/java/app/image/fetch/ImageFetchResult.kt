/*
 * Holds a drawable together with its sampling flag and data source code, and compares results by
 * value over all three fields.
 */
package app.image.fetch

import android.graphics.drawable.Drawable
import hashing.HashCodes

/** A [FetchResult] that contains an image. */
class ImageFetchResult(
    val drawable: Drawable,
    val isSampled: Boolean,
    val dataSource: Int
) : FetchResult() {

    override fun equals(other: Any?): Boolean {
        return this === other || other is ImageFetchResult &&
            drawable == other.drawable &&
            isSampled == other.isSampled &&
            dataSource == other.dataSource
    }

    override fun hashCode(): Int {
        var result = drawable.hashCode()
        // Combines the same three fields that equals compares, using the usual factor of 31, so
        // equal results give equal hashes.
        result = 31 * result + isSampled.hashCode()
        result = 31 * result + HashCodes.hash(dataSource)
        return result
    }
}
