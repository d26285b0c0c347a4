package androidx.compose.runtime

// Compose runtime 1.0.1, the version this app builds with, predates this helper; compiled
// composables of later compilers call it. Same bit layout as Composer's "changed" parameters:
// three bits per argument, the lowest bit forcing recomposition.
private const val changedLowBitMask = 0b001_001_001_001_001_001_001_001_001_001_0
private const val changedHighBitMask = changedLowBitMask shl 1
private const val changedMask = (changedLowBitMask or changedHighBitMask).inv()

/**
 * Changed flags for a recomposition started by the composable itself: each argument known to be
 * "same" or "different" is marked "uncertain", so it is compared again.
 */
fun updateChangedFlags(flags: Int): Int {
    val lowBits = flags and changedLowBitMask
    val highBits = flags and changedHighBitMask
    return ((flags and changedMask) or
        (lowBits or (highBits shr 1)) or ((lowBits shl 1) and highBits))
}
