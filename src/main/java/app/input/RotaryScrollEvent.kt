package app.input

/**
 * Represents a single event from a rotation.
 * @property[verticalScrollPixels] the vertical scroll in pixels.
 * @property[horizontalScrollPixels] the horizontal scroll in pixels.
 * @property[uptimeMillis] the time when this [RotaryScrollEvent] occurred.
 *
 */
class RotaryScrollEvent(
    val verticalScrollPixels: Float,
    val horizontalScrollPixels: Float,
    val uptimeMillis: Long
) {
    /**
     * Floats compare by IEEE rules here, so an event holding NaN is not equal to itself.
     */
    override fun equals(other: Any?): Boolean {
        return (other is RotaryScrollEvent) &&
            other.verticalScrollPixels == verticalScrollPixels &&
            other.horizontalScrollPixels == horizontalScrollPixels &&
            other.uptimeMillis == uptimeMillis
    }

    override fun hashCode(): Int {
        var result = verticalScrollPixels.hashCode()
        result = 31 * result + horizontalScrollPixels.hashCode()
        // Combines the three fields that equals uses, with the usual 31 multiplier.
        result = 31 * result + uptimeMillis.hashCode()
        return result
    }

    /**
     * Fields are joined by commas without spaces.
     */
    override fun toString(): String = "RotaryScrollEvent(" +
        "verticalScrollPixels=$verticalScrollPixels," +
        "horizontalScrollPixels=$horizontalScrollPixels," +
        "uptimeMillis=$uptimeMillis" +
        ")"
}
