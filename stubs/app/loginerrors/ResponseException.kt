// Stand-in for a Facebook login SDK internal class that the first commit's copied login code names (internal in the served SDK): only the members that code calls.
package app.loginerrors

/** A sign-in request answered with the error [result]. */
class ResponseException(val result: ErrorResult, message: String?) : RequestException(message) {
    /** The error of an answer: its [errorType], message and [errorCode]. */
    class ErrorResult(val errorType: String?, private val message: String?, val errorCode: Int) {
        fun errorMessage(): String? = message
    }
}
