/*
 * Pairs a message with the boolean condition it is tied to.
 */
package core.screen.home

data class ConditionAndMessage(val message: String, val condition: Boolean)
