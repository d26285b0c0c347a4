package app.locale

import java.io.Serializable
import java.util.Locale

/**
 * [LanguageMatcher] implementation that matches languages based on the default locale's language.
 *
 * This means that a call to [matches] will return true if the language as given by [Locale.getLanguage] returns the
 * same language. For a value with a country part (e.g. "xx_YY") only the part before the underscore is compared.
 */
class DefaultLocaleMatcher : LanguageMatcher, Serializable {

    /**
     * Reads the default locale on every call, so "en" and "en_GB" both match under English; other
     * lengths never match.
     */
    override fun matches(value: String): Boolean = when (value.length) {
        2 -> value == Locale.getDefault().language
        5 -> value.substringBefore('_') == Locale.getDefault().language
        else -> false
    }

    override fun equals(other: Any?): Boolean = true

    /**
     * Every instance returns the same hash code, derived from the class.
     */
    override fun hashCode(): Int = DefaultLocaleMatcher::class.java.hashCode()

    private companion object {
        @Deprecated("")
        private const val serialVersionUID = 1L
    }

}
