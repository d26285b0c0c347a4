// Stand-in for a Firebase Auth internal (firebase-auth is not served) under its shrunk name: an immutable byte string.
package com.google.android.gms.internal.firebase_auth_api

class zzzo private constructor(private val bytes: ByteArray) {
    fun toByteArray(): ByteArray = bytes.copyOf()

    companion object {
        /** A byte string holding a copy of [bytes]. */
        @JvmStatic
        fun zzb(bytes: ByteArray): zzzo = zzzo(bytes.copyOf())
    }
}
