package timeparsing

import app.time.DateFormatter
import app.time.TimeUtils

object TimeParsing {
    /** @throws app.time.DateFormatException when the text does not match the format. */
    fun parse(format: DateFormatter, text: String): TimeUtils = format.parse(text)
}
