package app.locale

/**
 * Language matcher. An implementation of this interface can be used to test language strings.
 */
interface LanguageMatcher {

    /**
     * Return true if this LanguageMatcher considers this value a match
     */
    fun matches(value: String): Boolean

}
