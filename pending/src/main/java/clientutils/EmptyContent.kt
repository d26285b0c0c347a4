package clientutils

import content.ContentBase

/**
 * A single shared body that reports a length of zero bytes.
 */
internal object EmptyContent : ContentBase() {
    override val contentLength: Long = 0L
    override fun toString(): String = "EmptyContent"
}
