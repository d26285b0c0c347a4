/*
 * Reports an unexpected HTTP status from the refresh endpoint and puts that status in its message.
 */
package app.presenter

import io.ktor.http.HttpStatusCode as HttpErrorInfo

class RefreshStatusException(statusCode: HttpErrorInfo):
    IllegalStateException("Status code $statusCode received from refresh endpoint.")
