/*
 * Models an operation's outcome as either Success with data, or Failure with an optional
 * exception, an analytics reason code, headers and an error response. The map function transforms
 * success data and passes failures through.
 */
package app.booking.ui

import app.analytics2.AnalyticsEventName
import core.model.ErrorApiResponse
import io.ktor.http.Headers

/**
 * A Result represents the outcome of a network request, calculation, or other operation.
 */
sealed class Result<out T> {

    data class Success<T>(val data: T): Result<T>()
    data class Failure<T>(
        val exception: Throwable?,
        /** This is a reason code from [AnalyticsEventName]. */
        val reason: Int,
        val headers: Headers?,
        val errorResponse: ErrorApiResponse?
    ): Result<T>() {

        override fun toString(): String =
            "Failure(exception=$exception, reason=${AnalyticsEventName.nameOf(reason)}, headers=$headers, errorResponse=$errorResponse)"
    }

    companion object {

        fun <T> failure(
            exception: Throwable? = null,
            reason: Int = 4
        ) = Failure<T>(
            exception = exception,
            reason = reason,
            headers = null,
            errorResponse = null
        )
    }

    /**
     * A Failure is rebuilt with the new type but the same fields. If block throws, the Success
     * becomes failure(e), with the default reason and no headers or error response.
     */
    fun <R> map(block: T.() -> R): Result<R> = when (this) {

        is Failure -> Failure<R>(exception, reason, headers, errorResponse)
        is Success -> try {
            Success<R>(data.block())
        } catch (e: Throwable) {
            failure(e)
        }
    }
}
