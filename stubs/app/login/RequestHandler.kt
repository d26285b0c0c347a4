// Stand-in for a Facebook login SDK internal class that the first commit's copied login code names (internal in the served SDK): only the members that code calls.
package app.login

import android.os.Bundle
import app.loginerrors.RequestException

/** Finishes a sign-in answered through a web page. */
abstract class RequestHandler {
    /** Turns the answer's [extras] into the sign-in's values; throws [RequestException] when it failed. */
    abstract fun processExtras(extras: Bundle, request: LoginFlow.LoginRequest): Bundle

    abstract fun onComplete(request: LoginFlow.LoginRequest, values: Bundle?, error: RequestException?)
}
