// Stand-ins for the image library's (Glide's) encoder and transcoder types under other names: only the members the copied code uses.
package app.load

import java.io.File

/** The options of one load. */
class ViewContext

/** Writes a resource's data to a file. */
interface FileEncoder {
    fun encode(data: Any?, file: File, context: ViewContext?): Boolean
}
