package preferences

import android.content.Context

/**
 * The plain preferences file of the given name, read as strings.
 */
class PreferencesWrapper(context: Context, name: String) {

    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** Every entry, each value as its string form. */
    val all: Map<String, String?>
        get() = prefs.all.mapValues { it.value?.toString() }

    /** The value stored as a string under key, else defaultValue. */
    fun getString(key: String, defaultValue: String?): String? = prefs.all[key] as? String ?: defaultValue

    /** Removes every entry. */
    fun clear() {
        prefs.edit().clear().apply()
    }
}
