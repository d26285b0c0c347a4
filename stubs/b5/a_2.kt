// Stand-in for androidx.security.crypto.EncryptedSharedPreferences (androidx.security:
// security-crypto, here under its shrunk name b5.a_2), which is not on the class path and whose
// master key needs the AndroidKeyStore that Robolectric lacks. The entries go to the app-private
// preferences file of the given name WITHOUT encryption. Only the members the app calls.
package b5

import android.content.Context
import android.content.SharedPreferences

class a_2 private constructor(prefs: SharedPreferences) : SharedPreferences by prefs {

    companion object {
        /** create(context, fileName, masterKey): the preferences file named fileName. */
        @JvmStatic
        fun a(context: Context, fileName: String, masterKey: c_2): a_2 =
            a_2(context.getSharedPreferences(fileName, Context.MODE_PRIVATE))
    }
}
