/*
 * Declares a single operation that appends output for a tag into a caller-supplied StringBuilder.
 */
package app.booking

interface TextAppender {
    fun append(tag: String, builder: StringBuilder)
}
