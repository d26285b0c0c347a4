// Stand-in for an image-loading library's fetch result types (Coil 2, not served) that the copied fetchers name: only what they use.
package app.image.fetch

import decode.ImageSource

/** What a [Fetcher] returns: a decoded image or a source still to decode. */
abstract class FetchResult

/** Undecoded image data, its MIME type when known and where it came from. */
class SourceResult(val source: ImageSource, val mimeType: String?, val dataSource: Int) : FetchResult()
