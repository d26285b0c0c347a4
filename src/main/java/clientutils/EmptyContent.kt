/*
 * A Ktor body with no bytes that declares a zero content length.
 */
package clientutils

import io.ktor.http.content.OutgoingContent.NoContent as ContentBase

internal object EmptyContent : ContentBase() {
    override val contentLength: Long = 0L
    override fun toString(): String = "EmptyContent"
}
