package ui.text.style

/**
 * The URL link annotation item holding a [url].
 *
 * @param url The linked URL
 */
class UrlAnnotation(val url: String) {
    /**
     * Compares two objects
     */
    override fun equals(other: Any?): Boolean =
        other is UrlAnnotation &&
                url == other.url

    /**
     * Calculates the `hashcode`.
     */
    override fun hashCode(): Int = url.hashCode()

    /**
     * Returns a string representation of the object.
     */
    override fun toString(): String = "UrlAnnotation(url=$url)"
}
