// Stand-ins for ML Kit barcode internals under their shrunk names (ML Kit is not served): the log event of one scanner use, only the members the copied code uses.
package com.google.android.gms.internal.mlkit_vision_barcode

/** Which model the scanner ran. */
enum class zzki { TYPE_THIN, TYPE_THICK }

/** What the scanner was asked to do. */
class zzkj

/** Builds a scanner log event: its model type and options. */
class zzkl {
    var type: zzki? = null
    var options: zzkj? = null

    fun zze(type: zzki) = apply { this.type = type }

    fun zzh(options: zzkj?) = apply { this.options = options }
}

/** Builds the options part. */
class zzla {
    private var options: zzkj? = null

    fun zzb(options: zzkj) = apply { this.options = options }

    fun zzc(): zzkj? = options
}

/** A log event ready to send. */
class zznp private constructor(val builder: zzkl) {
    companion object {
        @JvmStatic
        fun zzd(builder: zzkl): zznp = zznp(builder)
    }
}

/** Makes the log event of one scanner use. */
interface zznk {
    fun zza(): zznp
}
