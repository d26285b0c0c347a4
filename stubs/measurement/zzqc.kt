// Stand-in for a Play Services measurement internal under its shrunk name (package-private in the served library): a flag read with zzb().
package measurement

object zzqc {
    /** The flag's value; the library's default is on. */
    fun zzb(): Boolean = true
}
