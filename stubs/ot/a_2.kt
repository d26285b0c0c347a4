// Stand-in for the Kotlin standard library's Charsets under a shrunk name.
package ot

object a_2 {
    @JvmField
    val b: java.nio.charset.Charset = Charsets.UTF_8
}
