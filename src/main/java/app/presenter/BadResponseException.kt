/*
 * IllegalStateException with an optional status code, which is null when not given.
 */
package app.presenter

data class BadResponseException(val statusCode: Int? = null) : IllegalStateException()
