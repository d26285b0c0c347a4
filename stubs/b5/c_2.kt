// Stand-in for androidx.security.crypto.MasterKey and its Builder (security-crypto, here under the
// shrunk names b5.c_2 and b5.c_2.a_2): see b5/a_2.kt. Only the members the app calls.
package b5

import android.content.Context

class c_2 private constructor(val keyScheme: String?) {

    /** MasterKey.Builder(context). */
    class a_2(private val context: Context) {
        private var keyScheme: String? = null

        /** setKeyScheme(AES256_GCM). */
        fun b(): a_2 = apply { keyScheme = "AES256_GCM" }

        /** build(). */
        fun a(): c_2 = c_2(keyScheme)
    }
}
