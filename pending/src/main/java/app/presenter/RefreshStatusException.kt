package app.presenter

import cr.w_2 as HttpErrorInfo

/**
 * The status is rendered into the message through its toString.
 */
class RefreshStatusException(statusCode: HttpErrorInfo):
    IllegalStateException("Status code $statusCode received from refresh endpoint.")
