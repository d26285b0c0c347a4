/*
 * Holds a zero first-index constant and a private closing-bracket regex pattern string.
 */
package app.booking

const val FIRST_INDEX = 0

private val CLOSING_BRACKET = Regex("]").toString()
