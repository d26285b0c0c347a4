/*
 * Unchecked exception for journey errors, carrying only a message.
 */
package journey.shared

class JourneyException(msg: String) : RuntimeException(msg)
