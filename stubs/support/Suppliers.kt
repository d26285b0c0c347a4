// Stand-in for a Play Services internal supplier registry under a shrunk name (library internal):
// only the members the app calls.
package support

/** The values handed out by the app's suppliers, by name. */
object Suppliers {
    @JvmField
    val ENTRIES: MutableMap<String, Any?> = LinkedHashMap()
}
