/*
 * Saves an opt-in choice in AppCache under one key, as the text OPTED_IN or OPTED_OUT, and maps
 * that text back to the enum on read. NEVER_ASKED is never written as text: it is stored as the
 * absence of the key, and a missing key reads as NEVER_ASKED.
 */
package app.idfa

import app.cache.AppCache

class FacebookOptInStore(
    private val preferences: AppCache
) : OptInStatusStore {
    override fun setOptInStatus(optInStatus: OptInStatus) {
        when (optInStatus) {
            OptInStatus.OPTED_IN -> preferences.put(KEY_IDFA_OPT_IN_STATUS, "OPTED_IN")
            OptInStatus.OPTED_OUT -> preferences.put(KEY_IDFA_OPT_IN_STATUS, "OPTED_OUT")
            // Removing the key here, rather than writing text, makes a later read fall into the
            // else branch and return NEVER_ASKED.
            OptInStatus.NEVER_ASKED -> preferences.remove(KEY_IDFA_OPT_IN_STATUS)
        }
    }

    override fun getOptInStatus() = when (val storedStatus = preferences.get(KEY_IDFA_OPT_IN_STATUS)) {
        "OPTED_IN" -> OptInStatus.OPTED_IN
        "OPTED_OUT" -> OptInStatus.OPTED_OUT
        else -> {
            // An unrecognised stored value is dropped
            val hasOptInPreference = storedStatus != null

            if (hasOptInPreference) {
                preferences.remove(KEY_IDFA_OPT_IN_STATUS)
            }

            OptInStatus.NEVER_ASKED
        }
    }

    companion object {
        private const val KEY_IDFA_OPT_IN_STATUS = "FACEBOOK_SDK_IDFA_OPT_IN_STATUS"
    }
}
