package ui.text.style

/**
 * The verbatim text annotation item indicating that a string should be spoken by screen
 * readers verbatim.
 *
 * @param verbatim The content should be spoken by screen readers verbatim
 */
class VerbatimTtsAnnotation(val verbatim: String) : TtsAnnotation() {
    /**
     * Returns the comparison result indicating whether two objects are considered equal
     *
     * @param other Other object or null
     */
    override fun equals(other: Any?): Boolean =
        (other is VerbatimTtsAnnotation) &&
            verbatim == other.verbatim

    /**
     * Returns a hash code for this object when stored in a hash table
     *
     * @return A hash code for this object
     */
    override fun hashCode(): Int = verbatim.hashCode()

    /**
     * Returns a human-readable representation of this content
     */
    override fun toString(): String = "VerbatimTtsAnnotation(verbatim=$verbatim)"
}
