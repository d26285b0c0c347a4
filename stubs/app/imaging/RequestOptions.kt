// Stand-in for an image-loading library's options type under another name, handing on to Glide's RequestOptions.
package app.imaging

/** Options of an image load: the size the image is loaded at. */
class RequestOptions {
    private var options = com.bumptech.glide.request.RequestOptions()

    fun withSize(height: Int, width: Int): RequestOptions {
        options = options.override(width, height)
        return this
    }

    fun finalized(): com.bumptech.glide.request.RequestOptions = options
}
